/*
 * Runs the heartbeat that tells the server whether this device still receives push messages.
 * ACTION_TEST_SEND renews the login, requests a push echo and schedules a check two minutes later;
 * if the echo cannot be requested, it reports the device as alive at once. ACTION_SEND reports the
 * current isAlive, and ACTION_ECHO_BACK posts a received value back to the server. Work runs
 * through this IntentService, or on Android O and later in the background through a JobScheduler
 * work queue drained by StillAliveJobService. Both paths call handleIntent and share the static
 * clients and the isAlive and echoPending flags, which StillAliveReceiver and SetUpService also
 * read.
 */
package com.brirebex.salienteyecommon.me;

import android.app.IntentService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateUtils;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.JsonUtils;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.StillAliveRequest;
import com.brirebex.util.AppContext;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.NetworkUtil;
import com.brirebex.util.PrefUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class StillAliveService extends IntentService
{
    private static final String TAG = StillAliveService.class.getSimpleName();

    /**
     * Created lazily on first use in handleIntent and then reused by both the IntentService and
     * the job paths.
     */
    private static StillAliveRequest stillAliveRequest;
    private static GcmEchoClient gcmEchoClient;

    public static final String ACTION_SEND = AppContext.getContext().getPackageName()+".StillAliveService.action.send";
    public static final String ACTION_TEST_SEND = AppContext.getContext().getPackageName()+".StillAliveService.action.testsend";
    public static final String ACTION_ECHO_BACK = AppContext.getContext().getPackageName()+".StillAliveService.action.echoback";

    /**
     * Starts true, so the device counts as alive until an echo check finds an echo still pending.
     */
    public static boolean isAlive = true;
    /**
     * Set when an echo is requested. StillAliveReceiver reads it at check time and marks the
     * device not alive if it is still set.
     */
    public static boolean echoPending = false;

    public StillAliveService()
    {
        super(TAG);
    }

    public static void sendTestAlive(Context context)
    {
        startAction(context, ACTION_TEST_SEND);
    }

    /**
     * A Wi-Fi lock is held for the whole dispatch and released at the end.
     */
    protected static void handleIntent(Context context, Intent intent)
    {
        WifiManager.WifiLock wifiLock = NetworkUtil.acquireWifiLock(context);

        if (stillAliveRequest == null)
            stillAliveRequest = new StillAliveRequest();
        if (gcmEchoClient == null)
            gcmEchoClient = new GcmEchoClient();
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_TEST_SEND.equals(action))
            {
                try
                {
                    // A failed login renewal is logged and does not stop the echo.
                    new LoginRequest().renewInBackground(context);
                } catch (Exception e)
                {
                    Analytics.logException("ex_renew", e);
                }
                // Set before the request is sent, so the check two minutes later sees it pending
                // unless the echo clears it first.
                echoPending = true;
                if(gcmEchoClient.sendGcmEcho(context))
                    StillAliveReceiver.scheduleAlarm(context, 120000);
                else
                {
                    // If the echo request failed (missing permissions, no stored push id, a
                    // network error or a reply that is not "OK"), the device is still reported
                    // alive, and isAlive is reset to true.
                    echoPending = false;
                    isAlive = true;
                    stillAliveRequest.sendAlive(context, isAlive);
                }
            }
            else if (ACTION_SEND.equals(action))
                stillAliveRequest.sendAlive(context, isAlive);
            else if (ACTION_ECHO_BACK.equals(action))
                gcmEchoClient.sendEchoValue(context, intent.getStringExtra("val"));
        }
        wifiLock.release();
    }

    public static void sendEcho(Context context, String val)
    {
        Intent intent = new Intent(context, StillAliveService.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(ACTION_ECHO_BACK);
        intent.putExtra("val", val);
        enqueueOrStart(context, intent);
    }

    public static void sendAlive(Context context)
    {
        startAction(context, ACTION_SEND);
    }

    /**
     * When the app is in the background on Android O or later, the intent is enqueued as a
     * JobWorkItem under a fixed job id. The job needs any network but has a 15-minute override
     * deadline, so it runs by then even if that constraint is not met. Otherwise the service is
     * started directly. Failures are reported and not thrown.
     */
    private static void enqueueOrStart(Context context, Intent intent)
    {
        try
        {
            // On newer platforms in the background, hand the work to the job scheduler
            if(!DeviceUtils.isSdkBelow(Build.VERSION_CODES.O) && !DeviceUtils.isAppInForeground())
                ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                        .enqueue(new JobInfo.Builder(StillAliveJobService.getJobId(), new ComponentName(context, StillAliveJobService.class))
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                        .setOverrideDeadline(15 * DateUtils.MINUTE_IN_MILLIS)
                        .build(), new JobWorkItem(intent));
            else
                context.startService(intent);
        } catch (Exception e)
        {
            Analytics.reportThrowable("ex_startservice", e);
        }
    }

    private static void startAction(Context context, String action)
    {
        Intent intent = new Intent(context, StillAliveService.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(action);
        enqueueOrStart(context, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        handleIntent(this, intent);
    }

    public static class StillAliveJobService extends JobService
    {
        private JobWorkTask task = null;

        private static int jobId = 0;

        /**
         * Lazily cached like SetUpService's job id; a hashing failure leaves it 0, and it is
         * retried on the next call.
         */
        public static int getJobId()
        {
            if(jobId==0)
                try
                {
                    jobId = StringUtils.hashMd5(StillAliveJobService.class.getName());
                } catch (NoSuchAlgorithmException e)
                {
                    Analytics.logException("ex_getJobId",e);
                }

            return jobId;
        }

        /**
         * Drains the work queue on the AsyncTask thread pool; returning true keeps the job running
         * after this method returns.
         */
        @Override
        public boolean onStartJob(JobParameters params)
        {
            task = new JobWorkTask(params);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }

        @Override
        public boolean onStopJob(JobParameters params)
        {
            // Interrupts the task, and returning true asks the scheduler to reschedule the
            // remaining work.
            task.cancel(true);
            return true;
        }

        final class JobWorkTask extends AsyncTask<Void, Void, Void>
        {
            private final JobParameters params;

            JobWorkTask(JobParameters params)
            {
                this.params = params;
            }

            /**
             * Takes items one at a time until the queue is empty or the task is cancelled,
             * handling each intent before marking it complete. Any exception ends the loop
             * silently and leaves that item uncompleted.
             */
            @Override
            protected Void doInBackground(Void... voids)
            {
                try
                {
                    while (!isCancelled())
                    {
                        JobWorkItem work = params.dequeueWork();
                        if(work==null)
                            break;
                        handleIntent(StillAliveJobService.this, work.getIntent());
                        params.completeWork(work);
                    }
                }catch (Exception ex){}
                return null;
            }
        }
    }

    /**
     * Client for /GCMEcho. It asks the server to send this device a push echo, and it posts
     * received echo values back.
     */
    public static class GcmEchoClient extends ApiRequest
    {
        private static final String TAG = "StillAliveService$a";

        @Override
        public String getPath()
        {
            return "/GCMEcho";
        }

        /**
         * Returns false without a request when permissions are missing or no push id is stored.
         * Returns true only when the reply, after unwrapping, is exactly "OK". For example,
         * {"response_val":"OK"} unwraps to "OK" and gives true. A null, empty or "Error" reply is
         * reported, any other text goes to handleErrorMessage, and both give false.
         */
        public boolean sendGcmEcho(Context context)
        {
            if (!PermissionHelper.hasAllPermissions(context))
                return false;
            NetworkMonitor.scheduleCheck();

            String gcmId = PrefUtils.getString(AppResources.ResourceStrings.gcm_reg_id, null);
            if (gcmId == null)
                return false;

            HashMap<String, String> params = buildParams(context);
            params.put("val", "echo");
            params.put("push_type", "GCM");
            params.put("gcm_id", gcmId);

            String response;
            try
            {
                response = HttpHelper.sendRequest(buildUrl(), "POST", params);
                // A JSON reply is replaced by its response_val field. If that field is absent, the
                // whole JSON text is kept and will not equal "OK".
                if( response!=null && response.startsWith("{") )
                {
                    String responseVal = JsonUtils.extractJsonValueLogged(response, "response_val");
                    if( responseVal!=null )
                        response = responseVal;
                }
            } catch (Exception e)
            {
                // Failures are logged only while the network reports connected, so errors while
                // offline are not recorded.
                if (NetworkMonitor.isConnected())
                    Analytics.logException("POST" + getPath() + " failed", e);
                return false;
            }

            if (response == null || response.isEmpty() || response.equals("Error"))
                Analytics.reportSafeError("POST " + getPath() + " failed", StringUtils.toSafeString(response), TAG);
            else if (response.equals("OK"))
                return true;
            else
                handleErrorMessage(response);
            return false;
        }

        /**
         * Returns the echoed value to the server with the same exact-"OK" rule. Unlike
         * sendGcmEcho, only IOException is caught, and error messages
         * are handled before unwrapping.
         */
        public boolean sendEchoValue(Context context, String val)
        {
            NetworkMonitor.scheduleCheck();

            HashMap<String, String> params = buildParams(context);
            params.put("val", val);

            String response;
            try
            {
                response = HttpHelper.sendRequest(buildUrl(), "POST", params);
                handleErrorMessage(response);
                if( response!=null && response.startsWith("{") )
                {
                    String responseVal = JsonUtils.extractJsonValueLogged(response, "response_val");
                    if( responseVal!=null )
                        response = responseVal;
                }
            } catch (IOException e)
            {
                if (NetworkMonitor.isConnected())
                    Analytics.logException("POST" + getPath() + " failed", e);
                return false;
            }

            if (response == null || response.isEmpty() || response.equals("Error"))
                Analytics.reportSafeError("POST " + getPath() + " failed", response, TAG);
            else if (response.equals("OK"))
                return true;
            return false;
        }
    }
}
