package com.brirebex.salienteyecommon;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;

import java.util.HashMap;

/**
 * Server-corrected time. requestTimeSync asks the server for its clock (milliseconds since the
 * epoch, as text) and keeps the difference to this device's clock.
 */
public class ServerTimeClient extends ApiRequest {
    private static final String TAG = ServerTimeClient.class.getSimpleName();
    /**
     * A device clock further off than this is reported to the TimeErrorHandler.
     */
    private static final long MAX_CLOCK_ERROR = 15 * 60 * 1000L;

    private static volatile long offset = 0;

    @Override
    public String getPath() {
        return "/ServerTime";
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis() + offset;
    }

    public void requestTimeSync(final TimeErrorHandler errorHandler) {
        DeviceUtils.runOffMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    long sent = System.currentTimeMillis();
                    String response = HttpHelper.sendRequest(buildUrl(), "GET", new HashMap<String, String>());
                    long received = System.currentTimeMillis();
                    long serverTime = Long.parseLong(response.trim());
                    offset = serverTime - (sent + received) / 2;
                    if (Math.abs(offset) > MAX_CLOCK_ERROR && errorHandler != null) {
                        errorHandler.onClockError(offset);
                    }
                } catch (Exception e) {
                    Analytics.logException("ex_" + TAG, e);
                }
            }
        });
    }
}
