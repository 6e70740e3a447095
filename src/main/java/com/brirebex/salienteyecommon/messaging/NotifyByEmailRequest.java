/*
 * Posts an email notification request to the server and records any bounce information in the
 * reply. send returns the bounce database's processing result and turns a non-empty err_code in
 * the reply into an IOException.
 */
package com.brirebex.salienteyecommon.messaging;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.JsonUtils;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.BouncedEmailsDbHelper;
import com.brirebex.util.Analytics;

import java.io.IOException;
import java.util.HashMap;

public class NotifyByEmailRequest extends ApiRequest {

    private static final String TAG = "c";
    BouncedEmailsDbHelper bouncedEmailsDb;

    public NotifyByEmailRequest (BouncedEmailsDbHelper bouncedEmailsDb) {
        this.bouncedEmailsDb = bouncedEmailsDb;
    }

    @Override
    public String getPath() {
        return "/NotifyByEmail";
    }

    public boolean send(HashMap<String, String> params) throws IOException {
        try {
            String response = HttpHelper.sendRequest(buildUrl(), "POST", params);
            handleErrorMessage (response);
            // Without a bounce database the call reports success without looking at err_code.
            if (bouncedEmailsDb == null) return true;
            // Bounce data is processed before err_code is checked, so it is recorded even when the
            // call then throws.
            boolean success = bouncedEmailsDb.processBounceReport(response);
            if (response != null) {
                String err = JsonUtils.extractJsonValueLogged(response, "err_code");
                if (!StringUtils.isNullOrEmpty(err)) {
                    throw new IOException(err);
                }
            }

            return success;
        } catch (IOException e) {
            // Only IOExceptions are logged, with tag ex_NBEc, including the err_code one thrown
            // above; each is rethrown to the caller.
            Analytics.logException ("ex_NBE" + TAG, e);
            throw e;
        }
    }
}
