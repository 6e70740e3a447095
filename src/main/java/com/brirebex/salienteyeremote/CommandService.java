/*
 * Background worker that posts or deletes remote commands one intent at a time, keeping the
 * resulting command ids in a static map shared across the process. startDeleteCommand builds a
 * params map, packs it into an intent extra and starts the service in the foreground;
 * onHandleIntent reads the action, calls the command client and updates pendingCommands. On
 * Android O and later each intent is handled under a foreground notification on a low-importance
 * channel that is created lazily, and that notification is removed when handling ends.
 */
package com.brirebex.salienteyeremote;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.api.CommandClient;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;

import java.util.HashMap;

/**
 * Sends commands and deletes them.
 */
public class CommandService extends IntentService {

    private static final String SERVICE_NAME = CommandService.class.getSimpleName();
    /**
     * Extra and action names are prefixed with the class simple name, giving values such as
     * CommandService.params.
     */
    protected static final String PARAMS_EXTRA = SERVICE_NAME + ".params";
    protected static final String ACTION_SEND = SERVICE_NAME + ".send";
    protected static final String ACTION_DELETE = SERVICE_NAME + ".delete";
    // Command ids of sent commands, keyed by eye app id and command
    protected static HashMap<String, String> pendingCommands = new HashMap<>(2);
    NotificationChannel notificationChannel = null;
    private CommandClient commandClient = new CommandClient();
    static String channelId = "salienteye:" + CommandService.class.getSimpleName();

    public CommandService() {
        super(SERVICE_NAME);
    }

    /**
     * Returns false without starting anything when offline, so callers can tell nothing was
     * queued; the remote app id is copied from the app_id that buildParams already placed in the
     * map.
     */
    public static boolean startDeleteCommand(Context context, String commandId) {
        if (!NetworkMonitor.isConnected())
            return false;
        HashMap<String, String> params = ApiRequest.buildParams(context);
        params.put("remote_app_id", params.get("app_id"));
        params.put("command_id", commandId);

        Intent intent = new Intent(context, CommandService.class);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(ACTION_DELETE);
        intent.putExtra(PARAMS_EXTRA, params);
        // Started as a foreground service, which is why onHandleIntent posts a notification on O
        // and later.
        ContextCompat.startForegroundService(context, intent);
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on the first intent this service instance handles and reused
            // after that.
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId,
                        getString(AppResources.StringResources.app_name),
                        NotificationManager.IMPORTANCE_LOW);
                ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);
            }
            DeviceUtils.startForegroundNotification(this, channelId);
        }
        final String action = intent.getAction();
        if (ACTION_SEND.equals(action)) {
            HashMap<String, String> params = new HashMap<>();
            // If the extra is missing or not a HashMap, an empty map is posted instead.
            if (intent.getSerializableExtra(PARAMS_EXTRA) instanceof HashMap)
                params = (HashMap<String, String>) intent.getSerializableExtra(PARAMS_EXTRA);
            String commandId = commandClient.postCommand(params);
            if (commandId == null) {
                Analytics.reportSafeError("send command failed", "no command id", SERVICE_NAME);
                // Key example: eye app id cam1 and command snap give cam1_snap; a later send of
                // the same pair overwrites the earlier entry, whether it held an id or the failure
                // marker.
                pendingCommands.put(params.get("eye_app_id") + "_" + params.get("command"), "SENDING FAILED");
                Toast.makeText(this, AppResources.StringResources.sending_command_failed, Toast.LENGTH_SHORT).show();
            }
            else { // Keep track of this pending command
                pendingCommands.put(params.get("eye_app_id") + "_" + params.get("command"), commandId);
            }
        }
        else if (ACTION_DELETE.equals(action)) {
            HashMap<String, String> params = (HashMap<String, String>) intent.getSerializableExtra(PARAMS_EXTRA);
            final String commandId = params.get("command_id");
            boolean success = commandClient.deleteCommand(this, commandId);
            if (success) // Forget about this command once it was deleted; its entry is found by its id
                pendingCommands.values().remove(commandId);
        }
        // Ends the foreground state and removes its notification after either action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true);
    }
}
