package com.brirebex.salienteyecommon;

import android.content.Context;

import com.brirebex.salienteye.network.HttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Asks the server to mail a password reset link to the given address.
 */
public class PasswordResetClient extends ApiRequest {

    @Override
    public String getPath() {
        return "/PasswordReset";
    }

    /**
     * True when the server answers "OK" (plain, or as a JSON value).
     */
    public boolean requestPasswordReset(Context context, String email) throws IOException {
        HashMap<String, String> params = buildParams(context);
        params.put("email", email);
        params.put("lang", Locale.getDefault().getLanguage());

        String res = HttpHelper.sendRequest(buildUrl(), "POST", params);
        if (res == null) {
            return false;
        }
        handleErrorMessage(res);
        return res.equals("OK") || res.contains("\"OK\"");
    }
}
