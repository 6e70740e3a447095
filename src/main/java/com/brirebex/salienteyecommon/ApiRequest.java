/*
 * Base for server requests: it passes the two base URLs from ServerConfig to FallbackEndpoint and
 * adds static helpers that fill request parameters and read error replies. buildParams adds the
 * device's instance id, the app id and, when a session exists, the session token. handleResponse
 * and handleErrorMessage reset the stored device id or app instance when the server reports it
 * invalid, so later requests obtain fresh ones. parseErrorCode pulls an err_code out of a JSON
 * error body for callers that branch on it.
 */
package com.brirebex.salienteyecommon;

import android.content.Context;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.FallbackEndpoint;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.me.DeviceId;
import com.brirebex.salienteyecommon.me.DeviceUuid;
import com.brirebex.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ApiRequest extends FallbackEndpoint {
    /**
     * The message of this client's last failed request, as its screen reported it.
     */
    protected String lastError;

    public ApiRequest() {
        super(ServerConfig.getBaseUrl(), ServerConfig.getSecureBaseUrl());
    }

    public void setLastError(String error) {
        lastError = error;
    }

    /**
     * h_id is put even when null; in that case the method returns false without adding app_id.
     * Otherwise app_id is put even if it is still null after the wait.
     */
    public static boolean addDeviceParams(Context context, Map<String, String> params) {
        params.put("h_id", DeviceUuid.getInstanceId(context));
        if (params.get("h_id") == null) {
            return false;
        }

        String appId = AppInstance.getAppId(context);
        // A missing app id is waited for once, for two seconds, and only when waiting can help:
        // the device is connected, permissions are granted, and the call is off the main thread,
        // so the UI never blocks.
        if (appId == null && NetworkMonitor.isConnected()
                && PermissionHelper.hasAllPermissions(context) && !DeviceUtils.isMainThread()) {
            try {
                // give the app id a moment to become available
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            appId = AppInstance.getAppId(context);
        }
        params.put("app_id", appId);

        return true;
    }

    /**
     * Looks for err_code at the top level, then inside extra_msgs. Returns null for null input,
     * for text that is not JSON, and when neither place holds a code.
     */
    public static String parseErrorCode(String errJson) {
        if (errJson == null) return null;
        try {
            JSONObject errObject = new JSONObject(errJson);
            String errCode = errObject.optString("err_code", null);
            if (errCode != null) {
                return errCode;
            } else {
                JSONObject extrasObject = errObject.optJSONObject("extra_msgs");
                if (extrasObject != null) {
                    errCode = extrasObject.optString("err_code", null);
                    return errCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static HashMap<String, String> buildParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // Both helpers' return values are ignored, so the map is returned even when the device id
        // or the session is missing.
        addDeviceParams(context, params);
        LoginRequest.addSessionParam(params);

        return params;
    }

    /**
     * Handles known error messages from the response.
     *
     * @return false  if a known error was found and handled
     */
    public boolean handleResponse(HttpHelper.TextResult res) {
        if (res != null) {
            String body;
            // A non-empty error body is preferred, because a failed response carries its message
            // there.
            if (!StringUtils.isNullOrEmpty(res.errorBody)) {
                body = res.errorBody;
            } else {
                body = res.body;
            }
            return handleErrorMessage(body);
        }

        return true;
    }

    /**
     * Returns false after resetting the matching identifier when the body names a known device or
     * app error. Returns true otherwise, including for a null body.
     */
    public boolean handleErrorMessage(String body) {
        if (body != null) {
            if (body.contains("invalid_device_hid")) {
                // the device id is invalid
                DeviceId.reset();
                return false;

            } else if (body.contains("invalid_app_or_session")) {
                AppInstance.reset();
                return false;
            }
        }
        return true;
    }
}
