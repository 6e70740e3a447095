/*
 * Asks the server which of a set of email addresses have bounced, without blocking the caller.
 * checkEmails adds the addresses to the parameters from buildParams and hands them to a
 * RequestThread. That thread sends a GET to buildUrl(), then passes the response to
 * handleErrorMessage and to the shared bounce database. Results land only in that database; the
 * caller gets nothing back.
 */
package com.brirebex.salienteyecommon.messaging;

import android.content.Context;
import android.text.TextUtils;

import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.BouncedEmailsDbHelper;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.util.Analytics;

import java.util.HashMap;

public class EmailCheckRequest extends ApiRequest {

    private static final String TAG = "a";
    
    BouncedEmailsDbHelper bouncedEmailsDb;

    public EmailCheckRequest (BouncedEmailsDbHelper bouncedEmailsDb) {
        this.bouncedEmailsDb = bouncedEmailsDb;
    }

    @Override
    public String getPath() {
        return "/CheckEmail";
    }

    public void checkEmails(Context context, String emails) {
        // Null or empty input sends no request and starts no thread.
        if (TextUtils.isEmpty(emails)) {
            return;
        }
        HashMap<String, String> params = buildParams(context);
        params.put("emails", emails);
        new RequestThread(params).start();
    }

    private class RequestThread extends Thread {

        HashMap<String, String> params;

        public RequestThread(HashMap<String, String> params) {
            this.params = params;
        }

        @Override
        public void run() {
            try {
                String response = HttpHelper.sendRequest(buildUrl(), "GET", params);

                handleErrorMessage(response);
                bouncedEmailsDb.processBounceReport(response);
            } catch (Exception e) {
                Analytics.logException("ex_mailcheckclient", e);
            }
        }
    }
}
