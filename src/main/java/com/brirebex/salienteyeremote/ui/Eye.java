/*
 * Holds the app-side state of one remote eye device: its JSON record, parsed into name, owner,
 * state and picture URL, plus the progress of at most one outstanding command. The constructor
 * runs loadFromJson, which derives the fields and flags from the record. setPendingCommand and
 * stopCommand start and clear a command. computeNextCheck uses the list activity to refetch state,
 * report timeouts and cancel commands, and returns when to look again. The synchronized methods
 * lock the Eye, the same lock the list adapter holds while it reads these fields.
 */
package com.brirebex.salienteyeremote.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.webkit.URLUtil;

import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyeremote.CommandService;
import com.brirebex.salienteyeremote.R;
import com.brirebex.util.Analytics;

import org.json.JSONObject;

public class Eye {

    private static final String TAG = "e";

    String name;
    String eyeAppId;
    String owner;
    String state = "unreachable";
    String pictureUrl = null;
    long lastUpdate = -1;

    public boolean sendEventsAllowed = true;
    public boolean active = false;
    public String pendingCommand = null;
    public String commandId = null;
    public boolean waitingForAck = false;
    public boolean stateChanged = false;
    int statusMessageRes = -1;
    long commandTime = -1;
    /**
     * Wait before the state is refetched while a command awaits its response. It starts at 20
     * seconds and clampTimeout steps it up each time it is passed.
     */
    long timeoutMillis = DateUtils.SECOND_IN_MILLIS * 20;

    public JSONObject json = new JSONObject();

    public AsyncTask<Void, Void, String> timeoutTask = null;
    public long timeoutTime = -1;
    public AsyncTask<String, Void, String> imageTask = null;

    String imagePath = null;


    /**
     * Row index last bound by EyesListAdapter; -1 until the eye is first shown.
     */
    public int listPosition = -1;
    public long lastEventTime = -1;

    public Eye(JSONObject eyeJson) {
        json = eyeJson;
        loadFromJson();
    }

    /**
     * Rounds up to the next 20-second step, so a value already on a step moves to the next one: 20
     * s gives 40 s, 35 s gives 40 s and 80 s gives 100 s. From 100 s on it returns a full day,
     * which computeNextCheck treats as never timing out.
     */
    private long clampTimeout(long timeout) {
        if (timeout < DateUtils.SECOND_IN_MILLIS * 20) {
            return DateUtils.SECOND_IN_MILLIS * 20;
        } else if (timeout < DateUtils.SECOND_IN_MILLIS * 40) {
            return DateUtils.SECOND_IN_MILLIS * 40;
        } else if (timeout < DateUtils.SECOND_IN_MILLIS * 60) {
            return DateUtils.SECOND_IN_MILLIS * 60;
        } else if (timeout < DateUtils.SECOND_IN_MILLIS * 80) {
            return DateUtils.SECOND_IN_MILLIS * 80;
        } else if (timeout < DateUtils.SECOND_IN_MILLIS * 100) {
            return DateUtils.SECOND_IN_MILLIS * 100;
        } else {
            return DateUtils.DAY_IN_MILLIS; // never time out
        }
    }

    /**
     * The active states return early, so stateChanged keeps its value for them. Only unreachable
     * also clears waitingForAck; any other state, such as disarmed, leaves it as it was.
     */
    private void applyStateFlags() {
        switch (state) {
            case "arming":
            case "armed":
            case "alarm":
                active = true;
                waitingForAck = false;
                return;
            case "unreachable":
                active = false;
                waitingForAck = false;
                break;
            default:
                active = false;
        }
        stateChanged = false;
    }

    /**
     * Returns the uptime at which this eye should next be checked. Along the way it sets
     * statusMessageRes and may refetch the state, show a timeout dialog or cancel the command.
     * Example: commandId is set, 30 s have passed and timeoutMillis is 20 s. Since 30 s is past
     * the timeout, it is clamped to 40 s, the state is fetched, and the result is commandTime + 40
     * s.
     */
    public long computeNextCheck(EyesListActivity eyesListActivity) {
        long nextCheck;
        long timeDelta = DateUtils.DAY_IN_MILLIS; // never time out

        // commandTime is -1 when no command is pending, which normally puts timePassed above every
        // threshold below.
        long timePassed = SystemClock.uptimeMillis() - commandTime;
        // Within 3 seconds of sending, timeDelta keeps its one-day value.
        if (timePassed < 3000) {
            nextCheck = SystemClock.uptimeMillis();
        } else if (commandId != null) {
            if (timePassed < DateUtils.SECOND_IN_MILLIS * 20) {
                statusMessageRes = R.string.cmd_sent_waiting_for_response_from_device;
                timeoutMillis = DateUtils.SECOND_IN_MILLIS * 20;
                timeDelta = timeoutMillis;
                nextCheck = commandTime;
            } else if (timePassed < DateUtils.SECOND_IN_MILLIS * 99) {
                statusMessageRes = R.string.still_waiting_response_lets_wait_few_seconds;

                eyesListActivity.startFetchTask(this);
                // Refetches only after the current timeout has passed, then widens it by one step,
                // so fetches fall near 20, 40, 60 and 80 seconds.
                if (timeoutMillis > 0 && timePassed > timeoutMillis) {
                    timeoutMillis = clampTimeout(timeoutMillis);
                    eyesListActivity.fetchEyeState(this);
                }

                timeDelta = timeoutMillis;
                nextCheck = commandTime;
            } else {
                // After 99 seconds with no response, the user is told and the command is
                // cancelled. The one-day delta then keeps this eye from being checked again soon.
                AlertDialogBuilder.showTitledMessageFinish(eyesListActivity, name, eyesListActivity.getString(R.string.command_respose_timeout_message), false);
                eyesListActivity.cancelCommand(this);
                nextCheck = SystemClock.uptimeMillis();
            }
        } else {
            // A command with no id has not been acknowledged yet, so check again in 5 seconds and
            // log an error if it has already waited longer than that.
            if (pendingCommand != null) {
                statusMessageRes = R.string.sending_command;
                timeDelta = DateUtils.SECOND_IN_MILLIS * 5;
                if (timePassed > DateUtils.SECOND_IN_MILLIS * 5) {
                    Analytics.logError(TAG, "y srver no respons");
                }
            }
            nextCheck = SystemClock.uptimeMillis();
        }

        return nextCheck + timeDelta;
    }

    /**
     * Rebuilds every derived field from json, so it can be run again after json is replaced.
     * sendEventsAllowed is reset to true first, so a record with no permissions does not keep an
     * earlier false.
     */
    public void loadFromJson()  {
        state = json.optString("state", "unreachable");
        name = json.optString("name", "Eye");
        eyeAppId = json.optString("eye_app_id");
        owner = json.optString("owner", null);
        pictureUrl = json.optString("picture", null);

        // A missing picture gives null, which is not a valid URL, so it is cleared without
        // logging; a malformed URL that is present is logged and dropped.
        if (!URLUtil.isValidUrl(pictureUrl)) {
            if (pictureUrl != null) {
                Analytics.logError(TAG, "er_imageURL " + pictureUrl);
            }
            pictureUrl = null;
        }

        sendEventsAllowed = true;
        JSONObject eyePermissions = json.optJSONObject("RemoteUserPermissions");
        if (eyePermissions != null) {
            sendEventsAllowed = eyePermissions.optBoolean("send_events", true);
        }

        applyStateFlags();
    }

    /**
     * The server-side delete must run before setPendingCommand(null), which clears commandId. The
     * method then cancels both tasks and clears the flags that keep the adapter's loading overlay
     * up.
     */
    public synchronized void stopCommand(Context context) {
        if (commandId != null && context != null) {
            CommandService.startDeleteCommand(context, commandId);
        }
        if (timeoutTask != null) {
            timeoutTask.cancel(true);
            timeoutTask = null;
        }
        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }
        waitingForAck = false;
        stateChanged = false;
        setPendingCommand(null);
    }

    /**
     * Starts a fresh command: commandId stays null until it is assigned elsewhere, the send time
     * comes from uptime, and the timeout resets to 20 seconds. A null command leaves commandTime
     * at -1.
     */
    public synchronized void setPendingCommand(String command) {
        pendingCommand = command;
        commandId = null;
        commandTime = command == null ? -1 : SystemClock.uptimeMillis();
        timeoutMillis = DateUtils.SECOND_IN_MILLIS * 20;
    }

    /**
     * Any state not listed, including unreachable, gets the stopped icon.
     */
    public int getStateIcon() {
        if (state == null) {
            Analytics.reportSafeError("er_no_state", "er_no_state", TAG);
            return R.drawable.eye_stopped_icon;
        }

        switch (state) {
            case "arming":
                return R.drawable.arming_icon_animation;
            case "armed":
                return R.drawable.eye_armed_icon;
            case "disarmed":
                return R.drawable.eye_stopped_icon;
            case "alarm":
                return R.drawable.motion_detected_icon;
            default:
                return R.drawable.eye_stopped_icon;
        }
    }
}
