/*
 * Fetches the stored reply to an earlier command with a GET to /CommandResponse, keyed by command
 * id, and parses the body as a JSON object.
 */
package com.brirebex.salienteyecommon.api;

import android.content.Context;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.util.Analytics;

import org.json.JSONObject;

import java.util.HashMap;

public class CommandResponseClient extends ApiRequest
{
    private static final String TAG = "a";

    @Override
    public String getPath()
    {
        return "/CommandResponse";
    }

    /**
     * Returns null without parsing when the body is null. Any exception, including a JSONException
     * from a body that is not a JSON object, is logged as "ex_gRes" and also gives null.
     */
    public JSONObject getCommandResponse(Context context, String commandId)
    {
        HashMap<String, String> params = buildParams(context);
        params.put("command_id", commandId);

        String response;
        try
        {
            response = HttpHelper.sendRequest(buildUrl(), "GET", params);
            if(response==null)
                return null;
            handleErrorMessage(response);
            return new JSONObject(response);
        } catch (Exception e)
        {
            Analytics.logException("ex_gRes", e);
            return null;
        }
    }
}
