/*
 * Handles broadcast messages for the remote app, choosing a path by the "type" extra. Eye-state
 * messages addressed to the remote are parsed as JSON. The parsed state may raise a motion
 * notification and is then merged into a per-eye record in RemoteEyesStore, keyed by "eye_app_id".
 * Command responses are accepted only when they name this install's app id. parseEyeState reads
 * the stored record once and passes it first to handleEyeStateUpdate, then to storeEyeState, so
 * the notification decision compares against the state as it was before this message. When an
 * alarm carries a public event id, processEvent fetches that event and saves it in EventsStore.
 */
package com.brirebex.salienteyeremote;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;

import com.brirebex.salienteyeremote.AppResources.DrawableResources;
import com.brirebex.salienteyeremote.AppResources.RawResources;
import com.brirebex.salienteyeremote.AppResources.StringResources;
import com.brirebex.salienteyeremote.ui.EyesListActivity;
import com.brirebex.salienteyeremote.ui.NewActivityEvents;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;
import com.brirebex.salienteye.network.JsonUtils;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.ServerTimeClient;
import com.brirebex.salienteyecommon.EventClient;
import com.brirebex.salienteyecommon.me.AppInstance;

import org.json.JSONException;
import org.json.JSONObject;

public class EyeStateReceiver extends BroadcastReceiver {

  private static final String TAG = "h";
  public static final String EYE_STATE_CHANGED_ACTION = TAG + ".eye_state_changed";
  public static final String COMMAND_RESPONSE_ACTION = TAG + ".command_response";

  /**
   * Created on first use by getStore and reused for the rest of this receiver object's life.
   */
  private RemoteEyesStore store = null;

  private RemoteEyesStore getStore() {
    if (store == null)
      store = new RemoteEyesStore();
    return store;
  }

  /**
   * Drops the intent unless "for_app" is "for_remote" and "remote_app_id" equals this install's
   * app id. A null local id also drops it. A missing "command_response" extra is reported as an
   * error, and a body that fails to parse is logged.
   */
  private void handleCommandResponse(Context context, Intent intent) {
    // first check that it's meant for us
    String forApp = intent.getStringExtra("for_app");
    if (!"for_remote".equals(forApp))
      return;
    String appId = intent.getStringExtra("remote_app_id");
    String myAppId = AppInstance.getAppId(context);
    // The null test comes first, so equals is never called on a null local id; a null remote id
    // fails equals and is dropped.
    if (myAppId == null || !myAppId.equals(appId))
      return;
    String jsonString = intent.getStringExtra("command_response");

    if (jsonString == null) {
      Analytics.reportSafeError("er_bad_response", "null response", TAG);
      return;
    }
    // the response is only validated
    try {
      new JSONObject(jsonString);
    } catch (JSONException e) {
      Analytics.logException("er_bad_response", e);
      return;
    }
  }

  /**
   * Passes the work to DeviceUtils.runOffMainThread. It fetches the event JSON with EventClient
   * and saves it in EventsStore under the event's own "event_id", falling back to the requested id
   * when the response has none. A null fetch result ends quietly, and any exception is logged and
   * swallowed.
   */
  public static void processEvent(final Context context, final String eventId) {
    DeviceUtils.runOffMainThread(new Runnable() {
      @Override
      public void run() {
        try {
          EventClient eventClient = new EventClient();
          JSONObject jsonEvent = eventClient.fetchEvent(eventId, context);
          if (jsonEvent == null)
            return;
          String sEventId = jsonEvent.optString("event_id", null);
          if (sEventId == null) {
            sEventId = eventId;
            // Nothing is saved when neither the response nor the caller supplies an id.
            if (sEventId == null)
              return;
          }
          EventsStore eventsStore = new EventsStore();
          eventsStore.save(sEventId, jsonEvent);

        } catch (Exception e) {
          Analytics.logException("anefstd", e);
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Posts a high-importance motion notification for one eye. On Android O and later, a channel
   * "<notifyTag>_events" is created per eye with vibration and the arm_beep alarm sound. Below O,
   * the builder's defaults and sound apply instead. Tapping the notification opens
   * EyesListActivity for the eye when there is no event id, and NewActivityEvents otherwise.
   */
  private static void showEventNotification(Context context, String notifyTag, String deviceName, String eventId) {

    String contentTitle = "events from: " + deviceName;

    NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    // Per-eye channel id; tag "abc" gives "abc_events", and a null tag gives "null_events" through
    // string concatenation.
    String channelId = notifyTag + "_events";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(channelId, contentTitle, NotificationManager.IMPORTANCE_HIGH);
      AudioAttributes audioAttributes = new AudioAttributes.Builder()
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .setUsage(AudioAttributes.USAGE_ALARM)
          .build();
      notificationChannel.enableVibration(true);
      notificationChannel.setSound(Uri.parse(String.format("android.resource://%s/%s", context.getPackageName(), RawResources.arm_beep)), audioAttributes);
      // Recreating a channel with an existing id does not change its sound or importance, so the
      // settings from the first call for an eye remain.
      notificationManager.createNotificationChannel(notificationChannel);
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
        .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
        .setContentTitle(context.getString(StringResources.motion_detected_))
        .setSmallIcon(DrawableResources.ic_remote)
        .setAutoCancel(true)
        .setSound(Uri.parse(String.format("android.resource://%s/%s", context.getPackageName(), RawResources.arm_beep)));

    Intent intent;

    String notificationText;
    if (eventId == null || eventId.length() == 0) {
      notificationText = context.getString(StringResources.motion_was_detected_on_s_click_here_to_start_the_remote_, deviceName);
      intent = new Intent(context, EyesListActivity.class);
      intent.putExtra("eye_id", notifyTag);
    } else {
      notificationText = context.getString(StringResources.motion_was_detected_on_s_click_here_to_go_to_the_event_page, deviceName);
      // Only when the preference was false before this call does the intent carry "event_param".
      // The preference is then set to true, so a second event notification opens NewActivityEvents
      // without an event id.
      boolean isFirst = !PrefUtils.getBoolean("has_unwatched_events", false);
      PrefUtils.setBoolean("has_unwatched_events", true);
      intent = new Intent(context, NewActivityEvents.class);
      if (isFirst) {
        intent.putExtra("event_param", eventId);
      }
    }

    builder.setContentText(notificationText);

    intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
    // The request code comes from the eye tag. With FLAG_CANCEL_CURRENT, an earlier pending intent
    // for the same eye and target activity is cancelled and replaced, so its extras are current.
    int requestCode = notifyTag != null ? notifyTag.hashCode() : 0;
    int pendingIntentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
    PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, pendingIntentFlags);
    builder.setContentIntent(contentIntent);

    // A fresh id on each call makes notifications stack instead of replacing the previous one.
    notificationManager.notify(DeviceUtils.nextCounter(), builder.build());

  }

  /**
   * Decides whether an incoming state deserves a notification; only states equal to "alarm" can. A
   * repeated alarm within two minutes of the stored alarm is suppressed unless it carries a
   * non-empty pub_event_id and different state_extras. For example, stored 1,000,000 and new
   * 1,060,000 give a delta of 60,000, which is under 120,000 and so is suppressed. A new time of
   * 1,200,000 notifies.
   */
  public static void handleEyeStateUpdate(Context context, JSONObject state, String key, JSONObject storeState) {
    // A missing stored record acts as an empty one: oldState is then null, so no suppression
    // applies.
    if (storeState == null)
      storeState = new JSONObject();

    if (state == null)
      return;

    boolean reportEvent = false;
    boolean isAlarm = state.optString("state", "").equals("alarm");
    if (isAlarm) {
      String oldState = storeState.optString("state", null);
      String extras = state.optString("state_extras", "");
      String pubEventId = JsonUtils.extractJsonValueLogged(extras, "pub_event_id");

      reportEvent = true;
      if ("alarm".equals(oldState)) {
        long time = state.optLong("timestamp", ServerTimeClient.getCurrentTime());
        // A stored alarm without a timestamp gives -1, so the delta is about the new time and the
        // two-minute window is never hit.
        long oldTime = storeState.optLong("timestamp", -1L);
        long delta = Math.abs(oldTime - time);
        if (delta < 2 * DateUtils.MINUTE_IN_MILLIS) {
          String oldExtras = storeState.optString("state_extras", "");
          if (!StringUtils.isNullOrEmpty(pubEventId) && !extras.equals(oldExtras))
            reportEvent = true;
          else
            reportEvent = false;
        }
      }
      if (reportEvent) { // then check the permissions
        // Permissions in the new state take precedence over the stored ones; a missing
        // "send_events" counts as allowed.
        JSONObject remotePermissions = state.optJSONObject("RemoteUserPermissions");
        if (remotePermissions == null)
          remotePermissions = storeState.optJSONObject("RemoteUserPermissions");
        if (remotePermissions != null) {
          boolean canComment = remotePermissions.optBoolean("send_events", true);
          if (!canComment)
            reportEvent = false;
        }
      }
      if (reportEvent) {
        // An empty id becomes null, so the notification opens the eye list rather than an event.
        if (StringUtils.isNullOrEmpty(pubEventId))
          pubEventId = null;
        // The name is taken from the new state, then from its extras, then from the stored record
        // (only with a non-empty key), and finally from the app name.
        String name = state.optString("name", null);
        if (name == null) {
          name = JsonUtils.extractJsonValueLogged(extras, "name");
          if (name == null) {
            if (!StringUtils.isNullOrEmpty(key))
              name = storeState.optString("name", null);
            if (name == null)
              name = context.getString(StringResources.app_name);
          }
        }
        showEventNotification(context, key, name, pubEventId);
        if (!StringUtils.isNullOrEmpty(pubEventId)) {
          processEvent(context, pubEventId);
        }
      }
    }
  }

  /**
   * Parses the "eye_state" extra and looks up the stored record by "eye_app_id". A JSONException
   * from that lookup is ignored and leaves storeState null; storeEyeState then retries the lookup
   * and deletes the unreadable record.
   */
  private void parseEyeState(Intent intent, Context context) {
    String jsonString = intent.getStringExtra("eye_state");

    if (jsonString == null) {
      Analytics.reportSafeError("er_bad_state", "null state", TAG);
      return;
    }
    JSONObject json = null;
    try {
      json = new JSONObject(jsonString);
    } catch (JSONException e) {
      Analytics.logException("er_bad_state", e);
      return;
    }
    RemoteEyesStore store = getStore();
    JSONObject storeState = null;
    String key = json.optString("eye_app_id", null);
    try {
      if (key != null)
        storeState = store.getJson(key);
    } catch (JSONException ignored) {
    }

    // This must run before storeEyeState, which copies the new keys into storeState in place;
    // reversing the order would compare the state against itself.
    handleEyeStateUpdate(context, json, key, storeState);

    storeEyeState(store, storeState, json);
  }

  /**
   * Merges an incoming state into the stored record. An empty key is ignored. An unreadable stored
   * record is reported together with its raw text and deleted, then replaced by a new object after
   * RemoteState.refreshCurrentId. A "gone" state deletes the record instead of saving it.
   */
  private static void storeEyeState(RemoteEyesStore store, JSONObject state, JSONObject json) {
    String key = json.optString("eye_app_id", null);
    if (StringUtils.isNullOrEmpty(key))
      return;
    if (state == null) {
      try {
        state = store.getJson(key);
      } catch (JSONException e) {
        Analytics.reportThrowable("ex_json for " + key, e);
        Analytics.logError(TAG, "ex_json txt was " + store.getJsonString(key));
        store.deleteByKey(key);
      }
    }
    if (state == null) {
      RemoteState.refreshCurrentId();
      state = new JSONObject();
    }

    // if we already have a more up to date version, just ignore it
    long time = json.optLong("timestamp", ServerTimeClient.getCurrentTime());
    long oldTime = state.optLong("timestamp", -1L);
    // Equal timestamps are also dropped; for example, stored 5000 and incoming 5000 leave the
    // record unchanged.
    if (time <= oldTime) {
      return;
    }

    try {
      if (json.has("state")) {
        String eyeState = json.optString("state");
        if ("gone".equals(eyeState)) {
          store.deleteByKey(key);
          return;
        } else {
          // Any state change clears the old extras, so extras from a previous state are not kept
          // when the new message has none.
          state.remove("state_extras");
        }
      }
      JsonUtils.copyAllKeys(json, state);
      // Writes the resolved time back, so a message without a timestamp is stored with the server
      // time used for the comparison above.
      state.put("timestamp", time);
      store.save(key, state);
    } catch (JSONException e) {
      Analytics.logException("ex_updateDB", e);
    }

  }

  /**
   * Logs the extras, then dispatches by "type". Eye states are processed only when "for_app" is
   * "for_remote", while command responses check their target inside handleCommandResponse. A
   * missing or unknown type is reported, with the type itself as the detail.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    Analytics.logToCrashlytics(Log.INFO, TAG, "Extras: " + intent.getExtras());
    String type = intent.getStringExtra("type");
    if (type == null) {
      Analytics.reportSafeError("er_bad_message", "no type", TAG);
      return;
    }
    switch (type) {
    case "eye_state":
      String forApp = intent.getStringExtra("for_app");
      if (!"for_remote".equals(forApp))
        break;
      parseEyeState(intent, context);
      break;
    case "command_response":
      handleCommandResponse(context, intent);
      break;
    default:
      Analytics.reportSafeError("er_bad_Messaege", type, TAG);
    }

  }

}
