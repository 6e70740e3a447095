/*
 * Talks to the /Events endpoint: fetchPage pages through events with a GET, and deleteEvents sends
 * a DELETE carrying a JSON array of ids and a password. Both build the common request parameters
 * from the context, send them through HttpHelper.fetchResult, and pass any non-null result to
 * handleResponse before returning it, so a null return means the request failed.
 */
package com.brirebex.salienteyeremote;

import android.content.Context;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.util.Analytics;

import org.json.JSONArray;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

public class EventsClient extends ApiRequest {

    private static final String logTag = "a";

    public HttpHelper.TextResult fetchPage(Context context, long pageStartIndex, int pageSize,
                                           String orderBy, boolean reverseOrder) {
        HashMap<String, String> params = buildParams(context);
        // Paging values are sent as text; for example, start 40, size 20 and reverse true become
        // page_start_idx=40, page_size=20 and reverseorder=true.
        params.put("page_start_idx", Long.toString(pageStartIndex));
        params.put("page_size", Integer.toString(pageSize));
        params.put("order_by", orderBy);
        params.put("reverseorder", Boolean.toString(reverseOrder));
        return sendGet(context, params);
    }

    public HttpHelper.TextResult deleteEvents(Context context, Collection<String> ids, String password) {
        // Ids become a JSON array such as ["a","b"], which sendDelete places as text in the events
        // parameter.
        JSONArray array = new JSONArray(ids);
        return sendDelete(context, array, password);
    }

    protected HttpHelper.TextResult sendGet(Context context, HashMap<String, String> params) {
        HttpHelper.TextResult result = null;
        try {
            result = HttpHelper.fetchResult(buildUrl(), "GET", params);
        }
        catch (IOException e) {
            Analytics.logException("GET "+getPath()+" failed", e);
            return null;
        }
        if (result == null) {
            Analytics.reportSafeError("GET "+getPath()+" failed", "null result", logTag);
            return result;
        }
        handleResponse(result);
        return result;
    }

    public HttpHelper.TextResult sendDelete(Context context, JSONArray eventIds, String password) {
        HashMap<String, String> params = buildParams(context);
        params.put("password", password);
        // The password and the serialized id array travel as ordinary request parameters next to
        // the common ones.
        params.put("events", eventIds.toString());
        HttpHelper.TextResult result = null;
        try {
            result = HttpHelper.fetchResult(buildUrl(), "DELETE", params);
        }
        catch (IOException e) {
            Analytics.logException("DELETE "+getPath()+" failed", e);
            return null;
        }
        if (result == null) {
            Analytics.reportSafeError("DELETE "+getPath()+" failed", "null result", logTag);
            return result;
        }
        handleResponse(result);
        return result;
    }

    /**
     * Path also used in the failure log messages above.
     */
    @Override
    public String getPath() {
        return "/Events";
    }
}
