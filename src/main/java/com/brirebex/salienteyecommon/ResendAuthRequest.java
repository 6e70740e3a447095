/*
 * Posts an email address, with device/session params and the locale's language, to /ResendAuth and
 * reduces the reply text to a code: 1 for an unknown address, 10 for a resend confirmation, and 0
 * otherwise.
 */
package com.brirebex.salienteyecommon;

import android.content.Context;

import com.brirebex.salienteye.network.HttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Asks the server to send an auth email to the provided address.
 */
public class ResendAuthRequest extends ApiRequest {

    @Override
    public String getPath() {
        return "/ResendAuth";
    }

    public int resendAuth(Context context, String email) throws IOException {
        HashMap<String, String> params = buildParams(context);

        params.put("email", email);
        params.put("lang", Locale.getDefault().getLanguage());

        String res = HttpHelper.sendRequest(buildUrl(), "POST", params);
        int errCode;

        if (res.contains("invalid mail") || res.contains("user_not_exists")) {
            errCode = 1;
        } else if (res.startsWith("resent") || res.equals("OK") || res.contains("\"OK\"")) {
            errCode = 10;
        } else {
            errCode = 0;
            // An unrecognised reply also goes through handleErrorMessage, so a device or app id
            // error resets the matching id.
            handleErrorMessage(res);
        }

        return errCode;
    }
}
