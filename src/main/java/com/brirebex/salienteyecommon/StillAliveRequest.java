/*
 * Sends a periodic heartbeat to /StillAlive with device and session params, optionally reporting
 * whether push messaging works. The send is skipped when permissions are missing, within five
 * minutes of the last stored send, or when offline. Error codes in the reply clear the session
 * token and/or the device id. The send timestamp is stored after any reply that did not throw.
 */
package com.brirebex.salienteyecommon;

import android.content.Context;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.me.DeviceId;
import com.brirebex.util.Analytics;
import com.brirebex.util.PrefUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Sends the still alive request to the server.
 */
public class StillAliveRequest extends ApiRequest {
    private static final String logTag = "t";
    /**
     * Held in memory only, so the 12-hour limit on reporting gcm_ok=false restarts with the
     * process.
     */
    static long lastSentTime;

    @Override
    public String getPath() {
        return "/StillAlive";
    }

    public void sendAlive(Context context, Boolean gcmOK) {
        try {
            if (!PermissionHelper.hasAllPermissions(context)) {
                return;
            }
            // Five minutes is 300,000 ms. A missing timestamp reads as 0, so the first call passes
            // this check.
            if (System.currentTimeMillis() - PrefUtils.getLong(AppResources.ResourceStrings.timestamp_slive_sent, 0) < 5 * 60 * 1000) {
                return;
            }

            NetworkMonitor.runCheck();
            if (!NetworkMonitor.isConnected()) {
                return;
            }

            HashMap<String, String> params = buildParams(context);
            // A false gcmOK is reported at most once every 12 hours (43,200,000 ms); true is
            // reported on every send, and null is never reported.
            if (Boolean.FALSE.equals(gcmOK)) {
                long now = System.currentTimeMillis();
                if (now - lastSentTime > 12L * 60 * 60 * 1000) {
                    params.put("gcm_ok", Boolean.toString(gcmOK));
                    lastSentTime = now;
                }
            } else if (gcmOK != null) {
                params.put("gcm_ok", Boolean.toString(gcmOK));
            }

            String res = HttpHelper.sendRequest(buildUrl(), "POST", params);
            // parseErrorCode returns null for a reply that is not JSON, so only JSON error replies
            // reach the switch.
            String errCode = parseErrorCode(res);
            if (errCode != null) {
                Analytics.reportSafeError("id_error", errCode, logTag);
                switch (errCode) {
                    case "invalid_app_or_session":
                        LoginRequest.clearAuthToken();
                        DeviceId.reset();
                        break;
                    case "invalid_device_hid":
                        DeviceId.reset();
                        break;
                    case "login_invalid":
                        LoginRequest.clearAuthToken();
                        break;
                }
            }

            PrefUtils.setLong(AppResources.ResourceStrings.timestamp_slive_sent, System.currentTimeMillis());

        } catch (Exception ex) {
            // Any failure, including a network error, is reported with the device clock and skips
            // storing the timestamp, so the next call tries again.
            Analytics.reportSafeError("ex_" + getPath(), "time is " + System.currentTimeMillis() + ", " + Calendar.getInstance().getTime(), logTag);
            Analytics.logException("ex_" + getPath(), ex);
        }
    }
}
