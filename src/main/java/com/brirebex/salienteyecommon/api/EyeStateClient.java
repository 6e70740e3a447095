/*
 * Reads the current state of one eye app with a GET to /EyeState and parses the reply as JSON,
 * asking for a picture only when the caller requests one.
 */
package com.brirebex.salienteyecommon.api;

import android.content.Context;
import android.net.Uri;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.util.Analytics;

import org.json.JSONObject;

import java.util.HashMap;

public class EyeStateClient extends ApiRequest
{
    public static final Uri CONTENT_URI = Uri.parse("content://com.brirebex.salienteye.provider/eye_app_id");
    private static final String TAG = EyeStateClient.class.getSimpleName();

    @Override
    public String getPath()
    {
        return "/EyeState";
    }

    /**
     * A null eyeAppId returns null before any request is made. max_age is always sent as "30000",
     * and with_picture is sent as "true" only when requestScreenshotImage is set; otherwise the
     * key is left out.
     */
    public JSONObject getEyeState(Context context, String eyeAppId, boolean requestScreenshotImage)
    {
        if(eyeAppId==null)
            return null;

        HashMap<String, String> params = buildParams(context);
        params.put("eye_app_id", eyeAppId);
        params.put("max_age", Integer.toString(30000));
        if(requestScreenshotImage)
            params.put("with_picture", Boolean.TRUE.toString());

        // Starts as null so the catch block can report whatever body was received. If sendRequest
        // itself throws, the report carries the text "null".
        String response = null;
        try
        {
            response = HttpHelper.sendRequest(buildUrl(), "GET", params);
            handleErrorMessage(response);
            return new JSONObject(response);
        } catch (Exception e)
        {
            // Reports the raw body as well as the exception, so a reply that fails JSON parsing
            // can be seen in the report.
            Analytics.reportSafeError("ex_ges res", response!=null ? response : "null", TAG);
            Analytics.logException("ex_ges "+TAG, e);
            return null;
        }
    }
}
