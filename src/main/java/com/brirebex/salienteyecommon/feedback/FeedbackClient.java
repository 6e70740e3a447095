/*
 * Posts user feedback to /AppFeedback and can attach a JSON snapshot of the device. getDeviceData
 * gathers app version and id, device model, OS release, local IPs, connection type, language,
 * build and kernel strings, the signed-in username, the account name, the preferences JSON and log
 * text. sendFeedback puts that snapshot into the request only when asked, and treats any reply
 * without "ERROR" as success.
 */
package com.brirebex.salienteyecommon.feedback;

import android.content.Context;
import android.os.Build;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.ServerConfig;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.util.AppContext;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.NetworkUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackClient extends ApiRequest
{
    /**
     * Any JSONException from put propagates to the caller, except when reading the IP list. That
     * one failure is caught, so only the "IPs" entry is left out and the rest of the data is still
     * built.
     */
    public static JSONObject getDeviceData(Context context) throws JSONException
    {
        JSONObject deviceData = new JSONObject();
        // Combines the two into one string, for example name "2.1" and code 45 give "2.1-45".
        deviceData.put("AppVersion", AppContext.getVersionName()+"-"+AppContext.getVersionCode());
        deviceData.put("App ID", AppInstance.getAppId(context));
        deviceData.put("Device", ServerConfig.getDeviceName());
        deviceData.put("OS version", Build.VERSION.RELEASE);
        deviceData.put("IP", NetworkUtil.getLocalIp());
        try
        {
            deviceData.put("IPs", NetworkUtil.getAllIps());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        deviceData.put("Connection type", NetworkUtil.getConnectionType(context));
        deviceData.put("Language", Locale.getDefault().getDisplayLanguage());
        // Produces "?" followed by Build.DISPLAY, then "; " and the os.version system property.
        deviceData.put("ROM/Kernel", "?" + Build.DISPLAY+"; "+ System.getProperty("os.version"));
        deviceData.put("Username", LoginRequest.getUsername());
        deviceData.put("Googlename", DeviceUtils.getGoogleAccountName(context));
        deviceData.put("Prefs", DeviceUtils.getPreferencesJson(context));
        deviceData.put("Logs", Analytics.readLogcat(";;").toString());
        return deviceData;
    }

    @Override
    public String getPath()
    {
        return "/AppFeedback";
    }

    /**
     * Returns true only when the POST returns a non-null body that does not contain "ERROR". If
     * the device data fails to build, the feedback is still sent without it.
     */
    public boolean sendFeedback(Context context, String subject, String message, String from, boolean attachDeviceData)
    {
        HashMap<String, String> params = buildParams(context);
        params.put("subject", subject);
        params.put("message", message);
        params.put("from", from);
        if(attachDeviceData)
        {
            try
            {
                params.put("device_data_json", getDeviceData(context).toString());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        String response;
        try
        {
            // A failure here returns false before handleErrorMessage is called.
            response = HttpHelper.sendRequest(buildUrl(), "POST", params);
        } catch (Exception e)
        {
            Analytics.logException("ex_feedback", e);
            return false;
        }
        // Reached only when sendRequest returned normally; the response may still be null at this
        // point.
        handleErrorMessage(response);
        return (response!=null && !response.contains("ERROR"));
    }
}
