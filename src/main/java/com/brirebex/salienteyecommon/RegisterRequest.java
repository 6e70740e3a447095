/*
 * Registers a new account at /Register, sending the email, encrypted password, language and
 * device/session params, and requests a 10-day token. A success response carrying a session token
 * is saved through LoginRequest.saveSession. Other success bodies are judged by a JSON
 * response_val of "OK". Error text, taken from a JSON response_val when present, maps to codes as
 * in login, with 4 added for an existing user.
 */
package com.brirebex.salienteyecommon;

import android.content.Context;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.JsonUtils;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.me.DeviceId;
import com.brirebex.util.Analytics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class RegisterRequest extends ApiRequest {

    public int register(Context context, String email, String passwordEncrypted) throws IOException, JSONException {
        HashMap<String, String> params = buildParams(context);
        params.put("email", email);
        params.put("password", passwordEncrypted);
        // Ten days is 864,000 seconds, shorter than the 31 days that login requests.
        params.put("token_duration_seconds", Long.toString(TimeUnit.DAYS.toSeconds(10)));
        params.put("lang", Locale.getDefault().getLanguage());

        int errorCode;

        HttpHelper.TextResult res = HttpHelper.fetchResult(buildUrl(), "POST", params);
        if (res.isSuccess()) {
            if (LoginRequest.saveSession(email, res)) {
                errorCode = 10;
            } else if (res.body != null && !res.body.startsWith("OK")) {
                if (res.body.startsWith("{") && "OK".equals(JsonUtils.extractJsonValueLogged(res.body, "response_val"))) {
                    errorCode = 10;
                } else {
                    errorCode = 0;
                }
            } else {
                errorCode = 10;
            }

        } else {
            String errMsg = res.errorBody;
            if (errMsg == null) errMsg = res.body;

            if (errMsg == null) {
                Analytics.logError("er_register", res.statusCode + " - " + res.statusMessage);
                throw new IOException(res.statusCode + " - " + res.statusMessage);
            }

            // A JSON error body is reduced to its response_val, so the substring checks below
            // match the value alone.
            if (errMsg.startsWith("{")) {
                String jsonVal = JsonUtils.extractJsonValueLogged(errMsg, "response_val");
                if (jsonVal != null) {
                    errMsg = jsonVal;
                }
            }

            // The match is case-sensitive, so the server text must read exactly
            // user_already_Exists.
            if (errMsg.contains("user_already_Exists")) {
                errorCode = 4;
            } else if (errMsg.contains("email_not_authenticated")) {
                errorCode = 2;
            } else if (errMsg.contains("invalid_app_or_session")) {
                AppInstance.reset(); // assume current App id is invalid
                throw new IOException(res.statusCode + " - " + res.statusMessage);
            } else if (errMsg.contains("invalid_device_hid")) {
                // the device id is invalid
                DeviceId.reset();
                errorCode = 3;
            } else {
                Analytics.logError("er_register", errMsg);
                throw new IOException(errMsg);
            }
        }
        return errorCode;
    }

    @Override
    public String getPath() {
        return "/Register";
    }
}
