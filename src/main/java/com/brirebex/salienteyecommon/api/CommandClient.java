/*
 * Sends remote commands to a paired eye app through the /Command endpoint and deletes them by id.
 * buildCommandParams adds the command fields on top of the base request parameters, sendCommand
 * posts them through postCommand, and deleteCommand sends a DELETE carrying only the command id.
 * Each call builds its own parameter map, so no state is shared between calls.
 */
package com.brirebex.salienteyecommon.api;

import android.content.Context;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.util.Analytics;

import java.io.IOException;
import java.util.HashMap;

public class CommandClient extends ApiRequest
{
    private static final String TAG = "b";

    /**
     * Starts from the base parameters, then adds this install's app id from AppInstance as
     * remote_app_id, the target eye_app_id and the command. command_extra_data is added only when
     * it is non-null, so a null value leaves the key out instead of sending an empty field.
     */
    public static HashMap<String, String> buildCommandParams(Context context, String eyeAppId, String command, String commandExtraData)
    {
        HashMap<String, String> params = buildParams(context);
        params.put("remote_app_id", AppInstance.getAppId(context));
        params.put("eye_app_id", eyeAppId);
        params.put("command", command);
        if(commandExtraData != null)
            params.put("command_extra_data", commandExtraData);
        // Sent as the decimal string "60000" on every command, whatever the caller passes.
        params.put("timeout", Integer.toString(60000));
        return params;
    }

    @Override
    public String getPath()
    {
        return "/Command";
    }

    /**
     * Returns whatever postCommand returns: the raw response body, or null when the request fails
     * with an IOException.
     */
    public String sendCommand(Context context, String eyeAppId, String command, String commandExtraData)
    {
        HashMap<String, String> params = buildCommandParams(context, eyeAppId, command, commandExtraData);
        return postCommand(params);
    }

    /**
     * Returns the raw body. Only IOException is caught and turned into
     * null, so any other exception reaches the caller.
     */
    public String postCommand(HashMap<String, String> params)
    {
        try
        {
            String response = HttpHelper.sendRequest(buildUrl(), "POST", params);
            // The body is passed to handleErrorMessage first and then returned unchanged, so
            // callers get the same text either way.
            handleErrorMessage(response);
            return response;
        } catch (IOException e)
        {
            // The tag is appended to the key, giving "ex_postb".
            Analytics.logException("ex_post"+TAG, e);
            return null;
        }
    }

    /**
     * Returns true only when a body comes back and contains "OK" anywhere in it. Any exception, or
     * a null body, gives false.
     */
    public boolean deleteCommand(Context context, String commandId)
    {
        HashMap<String, String> params = buildParams(context);
        params.put("command_id", commandId);

        String response;
        try
        {
            response = HttpHelper.sendRequest(buildUrl(), "DELETE", params);
            // This null check must run before contains, which would throw on a null body.
            if(response==null)
                return false;
            handleErrorMessage(response);
            return response.contains("OK");
        } catch (Exception e)
        {
            Analytics.logException("ex_delete"+TAG, e);
            return false;
        }
    }
}
