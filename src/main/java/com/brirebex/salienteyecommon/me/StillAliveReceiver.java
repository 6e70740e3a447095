/*
 * Drives the heartbeat with two alarms. The live alarm fires about every 30 minutes and starts a
 * test send, which asks the server for a push echo. The echo-check alarm then decides whether the
 * push channel still answered and reports the result through StillAliveService. Each alarm uses
 * its own PendingIntent, request code 0 for live and 1 for echo check, so cancelling one leaves
 * the other in place.
 */
package com.brirebex.salienteyecommon.me;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brirebex.salienteyecommon.api.EyeStateClient;

public class StillAliveReceiver extends BroadcastReceiver
{
    /**
     * Taken from EyeStateClient, so the actions are "EyeStateClient.action.echocheck" and
     * "EyeStateClient.action.live".
     */
    private static final String TAG = EyeStateClient.class.getSimpleName();
    private static final String ACTION_ECHO_CHECK = TAG+".action.echocheck";
    private static final String ACTION_LIVE = TAG+".action.live";

    public static void scheduleLiveAlarm(Context context)
    {
        PendingIntent pendingIntent = liveIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // Cancels any earlier live alarm first. The first test fires one minute from now, then
        // roughly every 30 minutes.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 60000+System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }

    /**
     * One-shot echo check at now plus duration. It uses the same PendingIntent as
     * scheduleEchoCheck, so it replaces any repeating echo check; StillAliveService passes 120000,
     * which sets the check two minutes after an echo is sent.
     */
    public static void scheduleAlarm(Context context, long duration)
    {
        PendingIntent pendingIntent = echoCheckIntent(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+duration, pendingIntent);
    }

    /**
     * Repeating echo check that first fires 100 ms from now and then about every half hour. It
     * cancels any pending one-shot set by scheduleAlarm.
     */
    public static void scheduleEchoCheck(Context context)
    {
        PendingIntent pendingIntent = echoCheckIntent(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, 100+System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }

    private static PendingIntent liveIntent(Context context)
    {
        Intent intent = new Intent(context.getApplicationContext(), StillAliveReceiver.class);
        intent.setAction(ACTION_LIVE);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    private static PendingIntent echoCheckIntent(Context context)
    {
        Intent intent = new Intent(context.getApplicationContext(), StillAliveReceiver.class);
        intent.setAction(ACTION_ECHO_CHECK);
        return PendingIntent.getBroadcast(context.getApplicationContext(), 1, intent, 0);
    }

    /**
     * Holds a partial wake lock while it dispatches. Both branches only hand work to
     * StillAliveService, so the lock covers the handoff and not the network work.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wlCpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "salienteye:" + TAG);
        wlCpu.acquire();

        if(ACTION_LIVE.equals(intent.getAction()))
            StillAliveService.sendTestAlive(context);
        else if(ACTION_ECHO_CHECK.equals(intent.getAction()))
        {
            // An echo still pending at check time means the push channel is not alive
            if(StillAliveService.echoPending)
                StillAliveService.isAlive = false;
            // Reports isAlive as it stands, after the possible downgrade above.
            StillAliveService.sendAlive(context);
        }

        wlCpu.release();
    }
}
