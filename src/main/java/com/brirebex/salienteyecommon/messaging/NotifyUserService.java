/*
 * Runs email notifications and bounce refreshes off the UI thread, either as an IntentService or
 * through the nested JobIntentService. Both share dispatch and the two static request objects.
 * Each constructor replaces those objects with ones bound to its own bounce database, so dispatch
 * uses whichever service was built last in the process. Callers select the work with the action
 * and pass data in the params or emails extra.
 */
package com.brirebex.salienteyecommon.messaging;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.brirebex.salienteyecommon.BouncedEmailsDbHelper;
import com.brirebex.util.Analytics;

import java.util.HashMap;

public class NotifyUserService extends IntentService {
    
    private static final String TAG = NotifyUserService.class.getSimpleName();
    private static NotifyByEmailRequest notifyByEmailRequest;

    private static EmailCheckRequest emailCheckRequest;

    /**
     * Action and extra names are prefixed with the simple class name, e.g.
     * NotifyUserService.email.
     */
    private static final String EMAIL_ACTION = TAG + ".email";
    private static final String REFRESH_BOUNCES_ACTION = TAG + ".refresh_bounces";
    
    private static final String PARAMS_EXTRA = TAG + ".params";
    private static final String EMAILS_EXTRA = TAG + ".emails";

    public BouncedEmailsDbHelper bouncedEmailsDb = new BouncedEmailsDbHelper(NotifyUserService.this);

    public NotifyUserService() {
        super(TAG);
        notifyByEmailRequest = new NotifyByEmailRequest(bouncedEmailsDb);
        emailCheckRequest = new EmailCheckRequest (bouncedEmailsDb);
    }



    /**
     * The email action posts synchronously on the calling worker thread; any exception, including
     * a server err_code or a params extra of the wrong type, is only reported. The bounce refresh
     * returns at once because checkEmails starts its own thread.
     */
    protected static void dispatch (final Context context, final Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (EMAIL_ACTION.equals(action)) {
                try {
                    final HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra(PARAMS_EXTRA);
                    notifyByEmailRequest.send(params);
                } catch (Exception e) {
                    Analytics.reportThrowable(TAG, e);
                }
            } else if (REFRESH_BOUNCES_ACTION.equals(action)) {
                String extraEmails = intent.getStringExtra(EMAILS_EXTRA);
                emailCheckRequest.checkEmails(context, extraEmails);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        dispatch (NotifyUserService.this, intent);
    }




    public static class NotifyUserJobIntentService extends JobIntentService {

        private static int jobId = 0;

        public BouncedEmailsDbHelper bouncedEmailsDb = new BouncedEmailsDbHelper(NotifyUserJobIntentService.this);

        public NotifyUserJobIntentService() {
            // The requests are set here too, so this service works where NotifyUserService never
            // ran in the process.
            notifyByEmailRequest = new NotifyByEmailRequest(bouncedEmailsDb);
            emailCheckRequest = new EmailCheckRequest(bouncedEmailsDb);
        }

        @Override
        protected void onHandleWork(Intent intent) {
            dispatch(NotifyUserJobIntentService.this, intent);
        }
    }
}
