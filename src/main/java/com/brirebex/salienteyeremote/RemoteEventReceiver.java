/*
 * Ordered-broadcast receiver that sends incoming remote messages, by their type extra, to two
 * subclass callbacks. An eye_state message is parsed as JSON and handed on with its eye app id; a
 * command_response message is parsed, checked against this installation's app id and unpacked into
 * separate fields. abortBroadcast keeps a message from reaching later receivers, which happens
 * after each command response and when a state message is consumed or has no eye id.
 */
package com.brirebex.salienteyeremote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.ServerTimeClient;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.util.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RemoteEventReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "d";

    /**
     * Returning true marks the state as stored, which makes onReceive stop the broadcast.
     */
    public abstract boolean onEyeStateChanged(String sourceAppId, JSONObject packet);
    public abstract boolean onCommandResponse(String eyeAppId, String commandId, String command,
                                              String resultCode, String resultExtraData, long resultTime,
                                              boolean resultIsFinal);

    @Override
    public void onReceive(Context context, Intent intent) {
        Analytics.logToCrashlytics(Log.INFO, LOG_TAG, "Extras: "+ intent.getExtras());
        String messageType = intent.getStringExtra("type");
        // Messages without a type are ignored and keep propagating; unknown types fall through the
        // switch the same way.
        if (messageType == null)
            return;
        switch (messageType) {

            case "eye_state": {
                JSONObject json = null;
                String statePacket = intent.getStringExtra("eye_state");
                try {
                    // A malformed state string ends handling here without stopping the broadcast.
                    json = new JSONObject(statePacket);
                }
                catch (JSONException e) {
                    Analytics.logException("JSONException on statechange message", e);
                    return;
                }
                String eyeAppId = json.optString("eye_app_id", null);
                boolean addedToStore = false;
                if (eyeAppId != null) {
                    addedToStore = onEyeStateChanged(eyeAppId, json);
                }
                // A state with no eye app id is dropped without a callback; one with an id stops
                // the broadcast only if the callback returned true.
                if (eyeAppId == null || addedToStore)
                    this.abortBroadcast();
                break;
            }
            case "command_response": {
                JSONObject json = null;
                String commandResponse = intent.getStringExtra("command_response");
                if (commandResponse == null) {
                    Analytics.reportSafeError("er_bad_response", "null response", LOG_TAG);
                    return;
                }
                try {
                    json = new JSONObject(commandResponse);
                }
                catch (JSONException e) {
                    Analytics.logException("er_bad_response", e);
                    return;
                }
                // Check message is meant for this instance
                String remoteAppId = json.optString("remote_app_id", null);
                String myAppId = AppInstance.getAppId(context);
                // A missing local id or any mismatch, including an absent remote_app_id, drops the
                // message and keeps it from going further.
                if (myAppId == null || !myAppId.equals(remoteAppId)) {
                    Analytics.reportSafeError("er_bad_response", "bad remote id", LOG_TAG);
                    this.abortBroadcast();
                    return;
                }
                String eyeAppId = json.optString("eye_app_id", null);
                String commandId = json.optString("command_id", null);
                String command = json.optString("command", null);
                String commandResult = json.optString("response", null);
                String commandExtraData = json.optString("response_extra_data", null);
                // -1 marks a missing response_time, which is then replaced by the current server
                // time.
                long resultTime = json.optLong("response_time", -1L);
                if (resultTime == -1)
                    resultTime = ServerTimeClient.getCurrentTime();
                boolean resultIsFinal = json.optBoolean("response_done", false);
                // The callback runs only when both the command id and the response are non-empty;
                // in every case the broadcast ends here.
                if (!StringUtils.isNullOrEmpty(commandId) && !StringUtils.isNullOrEmpty(commandResult))
                    onCommandResponse(eyeAppId, commandId, command, commandResult, commandExtraData, resultTime, resultIsFinal);
                this.abortBroadcast();
                break;
            }
        }
    }
}
