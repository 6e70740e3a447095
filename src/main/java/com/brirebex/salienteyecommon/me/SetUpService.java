/*
 * Runs this install's one-time setup: it checks permissions, the network and the device id,
 * registers the app instance, schedules the heartbeat alarm and then broadcasts
 * ACTION_SETUP_REFRESH. start sends the work to the nested JobIntentService when the app runs in
 * the background on Android O or later, and to this IntentService otherwise; both paths use the
 * same handleIntent. A static isSetUp flag makes later runs in the same process skip the work.
 * When the device is offline, setUp registers a network listener that calls start again once the
 * device connects.
 */
package com.brirebex.salienteyecommon.me;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.text.TextUtils;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.ui.FeedbackActivity;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.util.AppContext;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;

import java.security.NoSuchAlgorithmException;

public class SetUpService extends IntentService
{
    private static final String TAG = SetUpService.class.getSimpleName();

    /**
     * Both action strings are built from AppContext in the static initializer, so AppContext must
     * already hold a context when this class first loads.
     */
    private static final String ACTION_SETUP = AppContext.getContext().getPackageName()+".SetUpService.action.setup";
    public static final String ACTION_SETUP_REFRESH = AppContext.getContext().getPackageName()+".SetUpService.action.setup_refresh";

    /**
     * Shared by both service paths. Only setUp writes it, and only to true, so once setup succeeds
     * it stays true for the life of the process.
     */
    private static boolean isSetUp = false;

    public SetUpService()
    {
        super(TAG);
    }

    /**
     * Builds an error dialog with an OK button that has no listener and a contact button. The
     * contact button opens FeedbackActivity with true as its flag, then dismisses the dialog.
     */
    public static AlertDialogBuilder buildErrorDialog(Activity activity)
    {
        AlertDialogBuilder errorDialog = new AlertDialogBuilder(activity);
        errorDialog.setTitleRes(AppResources.ResourceStrings.error);
        errorDialog.setMessageRes(AppResources.ResourceStrings.gcm_id_missing_message_new);
        errorDialog.setPositiveButtonRes(android.R.string.ok, null);
        errorDialog.setNegativeButtonRes(AppResources.ResourceStrings.title_activity_contact, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                FeedbackActivity.launch(activity, true);
                dialog.dismiss();
            }
        });
        return errorDialog;
    }

    /**
     * Uses the application context so the intent does not hold on to the caller. A null context
     * falls back to AppContext, and if that is also null the method returns without doing
     * anything.
     */
    public static void start(Context context)
    {
        if(context==null)
        {
            context = AppContext.getContext();
            if(context==null)
                return;
        }
        else
            context = context.getApplicationContext();
        Intent intent = new Intent(context, SetUpService.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(ACTION_SETUP);
        try
        {
            // On newer platforms in the background, hand the work to the job scheduler
            if(!DeviceUtils.isSdkBelow(Build.VERSION_CODES.O) && !DeviceUtils.isAppInForeground())
                SetUpJobIntentService.enqueueWork(context, SetUpJobIntentService.class, SetUpJobIntentService.getJobId(), intent);
            else
                context.startService(intent);
        } catch (Exception e)
        {
            // Errors from starting the service or enqueuing the job are reported and never passed
            // back to the caller.
            Analytics.reportThrowable("ex_startservice", e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        handleIntent(this, intent);
    }

    /**
     * Handles only ACTION_SETUP and ignores every other action. The refresh broadcast goes out
     * whenever isSetUp is true after setUp returns, so a repeated start in an already set-up
     * process broadcasts again without registering again.
     */
    protected static void handleIntent(Context context, Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_SETUP.equals(action))
            {
                setUp(context);
                if(isSetUp)
                {
                    Intent refreshIntent = new Intent(ACTION_SETUP_REFRESH);
                    refreshIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    context.sendBroadcast(refreshIntent);
                }
            }
        }
    }

    /**
     * True only when a push registration id is stored with a non-empty value and
     * StillAliveService.isAlive is true. A stale echo check can therefore make this false even
     * after registration.
     */
    public static boolean isRegistered()
    {
        return !StringUtils.isNullOrEmpty(PrefUtils.getString(AppResources.ResourceStrings.gcm_reg_id, null)) && StillAliveService.isAlive;
    }

    /**
     * Steps run in order and any of them can stop the rest: it returns if already set up, runs the
     * network check, needs all permissions, then when connected needs a non-empty device id and a
     * successful updateRegistration. Only after all of these does it schedule the live alarm and
     * set the flag. An early return leaves isSetUp false, so a later start tries again.
     */
    private static void setUp(Context context)
    {
        if(isSetUp)
            return;
        NetworkMonitor.runCheck();
        if (!PermissionHelper.hasAllPermissions(context))
            return;
        if(NetworkMonitor.isConnected())
        {
            Analytics.logInfo(TAG, "setting up");
            if(TextUtils.isEmpty(DeviceId.getDeviceId(context)))
                return;
            AppInstance appInstance = new AppInstance();
            if(!appInstance.updateRegistration(context))
                return;
            StillAliveReceiver.scheduleLiveAlarm(context);
            isSetUp = true;
        }
        else
            NetworkMonitor.addListener(new NetworkMonitor.NetworkListener()
            {
                @Override
                public void onConnected()
                {
                    // Removes itself before restarting, so one connection event leads to exactly
                    // one new start.
                    NetworkMonitor.removeListener(this);
                    Analytics.logInfo(TAG, "network enabled starting setup");
                    start(AppContext.getContext());
                }

                @Override
                public void onDisconnected()
                {
                    Analytics.logInfo(TAG, "network disabled :(");
                }
            });
    }

    public static class SetUpJobIntentService extends JobIntentService
    {
        private static int jobId = 0;

        /**
         * Computes the job id lazily from hashMd5 of this class name and caches it. If hashing
         * throws, jobId stays 0 and is computed again on the next call.
         */
        public static int getJobId()
        {
            if(jobId==0)
                try
                {
                    jobId = StringUtils.hashMd5(SetUpJobIntentService.class.getName());
                } catch (NoSuchAlgorithmException e)
                {
                    Analytics.logException("ex_getJobId",e);
                }

            return jobId;
        }

        @Override
        protected void onHandleWork(Intent intent)
        {
            handleIntent(this, intent);
        }
    }
}
