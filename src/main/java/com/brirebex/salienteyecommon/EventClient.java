package com.brirebex.salienteyecommon;

import android.content.Context;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.util.Analytics;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * One event on the server: fetching it and marking it watched.
 */
public class EventClient extends ApiRequest {
    private static final String TAG = EventClient.class.getSimpleName();

    @Override
    public String getPath() {
        return "/Event";
    }

    /**
     * Returns the event object, or null when it cannot be fetched or read.
     */
    public JSONObject fetchEvent(String eventId, Context context) {
        HashMap<String, String> params = buildParams(context);
        params.put("event_id", eventId);
        try {
            HttpHelper.TextResult res = HttpHelper.fetchResult(buildUrl(), "GET", params);
            if (!handleResponse(res) || !res.isSuccess() || res.body == null) {
                return null;
            }
            return new JSONObject(res.body);
        } catch (Exception e) {
            Analytics.logException("ex_get" + TAG, e);
            return null;
        }
    }

    /**
     * True when the server accepted the mark; ids below 0 (unparsable) are not sent.
     */
    public boolean markEventWatchedById(Context context, int eventId) {
        if (eventId < 0) {
            return false;
        }
        HashMap<String, String> params = buildParams(context);
        params.put("event_id", Integer.toString(eventId));
        params.put("watched", Boolean.TRUE.toString());
        try {
            String response = HttpHelper.sendRequest(buildUrl(), "PUT", params);
            handleErrorMessage(response);
            return response != null && response.contains("OK");
        } catch (Exception e) {
            Analytics.logException("ex_put" + TAG, e);
            return false;
        }
    }
}
