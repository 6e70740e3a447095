/*
 * Shows the signed-in user's remote eyes in a pull-to-refresh list and lets the user start, stop
 * and photograph them through server commands. Eye JSON comes from the local store, from list
 * requests queued on the image manager's request queue, and from broadcast state and
 * command-response messages. Each path goes through addOrUpdateEye or onEyeStateChange into the
 * working list nextEyes, and updateList copies that list into the adapter-backed list eyes on the
 * UI thread. A command runs as SendCommandTask, which records the server's command id on the eye;
 * onResponse then follows its progress until a response marked done triggers a fresh state fetch.
 * Login and permission checks gate loading: onStart and onResume call checkLogin, which loads the
 * list only once the user is logged in and permissions are settled.
 */
package com.brirebex.salienteyeremote.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amplitude.api.Amplitude;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirebex.EyeDataSync;
import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.JsonUtils;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteye.payments.ActionCounter;
import com.brirebex.salienteyecommon.ActivityCallbacks;
import com.brirebex.salienteyecommon.AlarmStates;
import com.brirebex.salienteyecommon.BaseApplication;
import com.brirebex.salienteyecommon.DeviceErrors;
import com.brirebex.salienteyecommon.LoginController;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.PlayServicesChecker;
import com.brirebex.salienteyecommon.ServerTimeClient;
import com.brirebex.salienteyecommon.TimeErrorHandler;
import com.brirebex.salienteyecommon.VersionChecker;
import com.brirebex.salienteyecommon.api.CommandClient;
import com.brirebex.salienteyecommon.api.CommandResponseClient;
import com.brirebex.salienteyecommon.api.EyeStateClient;
import com.brirebex.salienteyecommon.api.RetryingObjectRequest;
import com.brirebex.salienteyecommon.me.SetUpPrompt;
import com.brirebex.salienteyecommon.me.SetUpService;
import com.brirebex.salienteyecommon.ui.RateDialog;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyecommon.ui.green.DrawerBaseActivity;
import com.brirebex.salienteyeremote.AppResources.ActivityLayoutResources;
import com.brirebex.salienteyeremote.AppResources.DrawableResources;
import com.brirebex.salienteyeremote.AppResources.IdResources;
import com.brirebex.salienteyeremote.AppResources.LayoutResources;
import com.brirebex.salienteyeremote.AppResources.StringResources;
import com.brirebex.salienteyeremote.EyeStateReceiver;
import com.brirebex.salienteyeremote.RemoteEventReceiver;
import com.brirebex.salienteyeremote.RemoteEyesStore;
import com.brirebex.salienteyeremote.RemoteState;
import com.brirebex.salienteyeremote.ui.helpers.ImageManager;
import com.brirebex.ui.DrawerMenuListener;
import com.brirebex.util.Analytics;
import com.brirebex.util.BaseActivity;
import com.brirebex.util.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EyesListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoginController.LoginListener {

  /**
   * Keeps the no-network dialog in fetchEyes from stacking; it is set when the dialog is shown and
   * cleared by the dialog's dismiss listener.
   */
  private boolean dialogShowing = false;
  protected RemoteEyesStore eyeDatabase;
  /**
   * Network listener created once in onStart, added there and removed in onStop.
   */
  private NetworkMonitor.NetworkListener accountListener;
  private LoginController authController;

  private CommandClient commandSender;
  ActivityCallbacks billingHelper = null;
  private SubscribeRibbon promptHelper = null;

  Handler handler = new Handler();
  private Timer refreshTimer = null;
  private TimerTask refreshTask = null;

  private SwipeRefreshLayout swipeRefresh;
  /**
   * Snapshot shown by the adapter. It is the same list object passed to the adapter in onCreate,
   * so updateList refills it in place instead of replacing it.
   */
  private List<Eye> eyes;
  /**
   * Working set that the loaders and state updates edit; it reaches the screen only when
   * updateList copies it into eyes.
   */
  private List<Eye> nextEyes;
  private RecyclerView recyclerView;
  private EyesListAdapter eyesAdapter;
  private RecyclerView.LayoutManager layoutManager;
  private EyeStateClient eyeRequestApi;
  String selectedEyeId = null;

  private CommandResponseClient commandResponseClient;

  @Override
  public void onLoginSucceeded() {

  }

  /**
   * Re-enables the two login buttons that the click handlers disable to block double taps.
   */
  @Override
  public void onCancelled() {
    existingUserButton.setEnabled(true);
    newUserButton.setEnabled(true);
  }

  /**
   * Maps a server state string to a status text resource. A null state is reported and shown as
   * the cannot-connect text. "disarmed" and any unknown state share the stopped text, so "armed"
   * gives the armed text but "paused" gives the stopped text.
   */
  public static int stateToStringRes(String state) {
    if (state == null) {
      Analytics.reportSafeError("er_no_state", "er_no_state", logTag);
      return StringResources.unable_to_connect_to_eye;
    }
    switch (state) {
      case "alarm":
        return StringResources.alert;
      case "armed":
        return StringResources.armed;
      case "disarmed":
        return StringResources.statusstopped;
      case "arming":
        return StringResources.arming;
      case "unreachable":
        return StringResources.unreachable;
      default:
        return StringResources.statusstopped;
    }
  }

  /**
   * A null state is reported and returns the stopped icon drawable; otherwise "alarm", "armed" and
   * every other state each yield their own fixed value.
   */
  public static int stateToIconRes(String state) {
    if (state == null) {
      Analytics.reportSafeError("er_no_state", "er_no_state", logTag);
      return DrawableResources.eye_stopped_icon;
    }
    switch (state) {
      case "alarm":
        return 0;
      case "armed":
        return 1;
      default:
        return 2;
    }
  }

  /**
   * Back first closes an open drawer. Otherwise, the first eye with a pending command, an ack
   * wait, a state change or a picture download gets a cancel prompt and the activity stays open;
   * back proceeds normally only when no eye is busy.
   */
  @Override
  public void onBackPressed() {
    if (drawerController.isDrawerOpen()) {
      drawerController.closeDrawer();
      return;
    }
    for (final Eye eye : eyes) {
      boolean active = (eye.pendingCommand != null ||
          eye.waitingForAck || eye.stateChanged || eye.imageTask != null);
      if (active) {
        confirmCancelCommand(eye);
        return;
      }
    }
    super.onBackPressed();
  }

  /**
   * Reloads the list: it turns on the spinner, rebuilds nextEyes from the store, publishes it,
   * then requests every eye from the server with waitTime as the max_age parameter. Because run()
   * is called directly, these steps complete on the calling thread before fetchPending is checked.
   */
  private void loadEyes(final int waitTime) {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        if (!swipeRefresh.isRefreshing()) {
          setSwipeRefreshing(swipeRefresh, true);
        }
        loadEyesFromDb();
        updateList();
        fetchEyes(waitTime);
      }
    });
    t.run();
    // fetchPending is set by onStart, so at most one store sync runs per start, and only when the
    // published list is still empty.
    if (fetchPending && (eyes == null || eyes.isEmpty())) {
      fetchPending = false;
      EyeDataSync.syncEyes(this, eyeDatabase);
    }
  }

  /**
   * Show an error dialog for a failed command.
   */
  public void showCommandError(String eyeId, String activeCommand,
                               String errorContext, String message) {
    // Picks the text. No message gives the generic command error; otherwise the message's
    // error_message value is used, and if none can be extracted the raw message is appended to the
    // generic text. For example, a plain "timeout" becomes the generic text followed by ".
    // timeout", while an error_message of "eye_not_started" is swapped for the localized
    // not-started text.
    String messageString;
    if (StringUtils.isNullOrEmpty(message)) {
      messageString = getString(StringResources.err_excuting_cmd_on_eye);
    } else {
      messageString = JsonUtils.extractJsonValueLogged(message, "error_message");
      if (StringUtils.isNullOrEmpty(messageString)) {
        messageString = getString(StringResources.err_excuting_cmd_on_eye) + ". " + message;
      }
    }

    if ("eye_not_started".equals(messageString)) {
      messageString = getString(StringResources.err_eye_not_started);
    }
    AlertDialogBuilder.showMessage(this, messageString);
  }

  /**
   * Linear scan over the published list; with duplicate ids the last match wins. eyeId must not be
   * null because equals is called on it.
   */
  private Eye findEye(String eyeId) {
    Eye found = null;
    for (Eye eye : eyes) {
      if (eyeId.equals(eye.eyeAppId)) {
        found = eye;
      }
    }
    return found;
  }

  private static final String logTag = "EyesListActivity";

  /**
   * Reads picture_url from the command's response data and starts the download. A missing URL is
   * reported and shown as a message naming the eye.
   */
  private void loadPhoto(Eye eye, String response) {
    if (eye == null) {
      return;
    }
    String pictureUrl = JsonUtils.extractJsonValueLogged(response, "picture_url");
    if (StringUtils.isNullOrEmpty(pictureUrl)) {
      Analytics.reportSafeError("er_cant_get_photo", pictureUrl, logTag);
      AlertDialogBuilder.showMessage(this, "Can't get photo for " + eye.name);
      return;
    }
    startPictureTask(eye, pictureUrl);
  }

  private void onEyeEvent(long timestamp, String state, String extras) {
  }

  /**
   * Cancels any earlier send task for the eye, marks the command pending with the sending status,
   * then sends in the background. The anonymous subclass clears eye.timeoutTask once its result
   * has been handled.
   */
  private void sendCommand(final Eye eye, String command, String detail) {
    if (eye == null) {
      return;
    }
    // An earlier pending command only produces a log entry; the new command still replaces it.
    if (eye.pendingCommand != null) {
      Analytics.logError(logTag, "still waiting for last command");
    }
    if (eye.timeoutTask != null) {
      eye.timeoutTask.cancel(true);
    }
    eye.timeoutTask = new SendCommandTask(eye, command, detail) {
      @Override
      protected void onCommandResult(String s) {
        super.onCommandResult(s);
        eye.timeoutTask = null;
      }

      @Override
      protected void onPostExecute(String o) {
        onCommandResult(o);
      }
    };
    eye.setPendingCommand(command);
    eye.statusMessageRes = StringResources.sending_command;
    eye.timeoutTask.execute();
    scrollToPosition(eye.listPosition);
    // make sure to refresh this after timeout
    handler.postDelayed(refreshRunnable, 5000);
  }

  /**
   * Set in onStart and consumed by loadEyes to allow one store sync.
   */
  private boolean fetchPending = false;

  /**
   * Filters one eye's JSON, then merges it into nextEyes. It skips null JSON, JSON with no
   * eye_app_id, the id RemoteState reports as this device, remote_enabled false, and
   * long-unreachable eyes. An existing Eye object is reloaded from the new JSON rather than
   * replaced, so tasks holding it keep pointing at the listed object. The JSON is written to the
   * store only when saveToDb is set, so loading from the store does not write back.
   */
  private synchronized void addOrUpdateEye(JSONObject eyeJson, boolean saveToDb) throws JSONException {
    if (eyeJson == null) {
      return;
    }
    String eyeAppId = eyeJson.optString("eye_app_id", null);
    if (eyeAppId == null) {
      return;
    }
    if (RemoteState.matchesCurrentId(eyeAppId)) {
      return;
    }
    boolean remoteEnabled = eyeJson.optBoolean("remote_enabled", true);
    if (!remoteEnabled) {
      return;
    }
    // Also skip unreachable eyes more than 2 days old
    if (eyeJson.has("state") && eyeJson.getString("state").equals("unreachable")) {
      // A missing timestamp defaults to now, so such eyes are kept. With now at 1,000,000,000 ms
      // the cutoff is 1,000,000,000 − 172,800,000 = 827,200,000, so a timestamp of 800,000,000 is
      // dropped.
      long ts = ServerTimeClient.getCurrentTime();
      long lastTs = eyeJson.optLong("timestamp", ts);
      if (lastTs < ts - DateUtils.DAY_IN_MILLIS * 2) {
        return;
      }
    }
    Eye eye = findEye(eyeAppId);
    if (eye == null) {
      eye = new Eye(eyeJson);
    } else {
      eye.json = eyeJson;
      eye.loadFromJson();
    }
    // The contains check stops a reused object from being listed twice when the same id arrives
    // again.
    if (!nextEyes.contains(eye)) {
      nextEyes.add(eye);
    }
    if (saveToDb && eyeDatabase != null) {
      eyeDatabase.save(eyeAppId, eyeJson);
    }
  }

  /**
   * Replace the eye list with the given array.
   *
   * @return true if no array was given
   */
  private synchronized boolean replaceEyes(JSONArray eyesArray) {
    // Checked first, so a response without eyes leaves the list and the store as they are.
    if (eyesArray == null) {
      Analytics.reportSafeError("FetchEyesError", "got null array", logTag);
      return true;
    }
    // The store count taken before clearing lets the method spot growth: going from 2 stored eyes
    // to 3 after the reload offers the rate dialog.
    int size = eyeDatabase.count();
    // Both the working list and the store are emptied, so eyes missing from the response disappear
    // from both.
    nextEyes.clear();
    if (eyeDatabase != null) {
      eyeDatabase.clear();
    }
    JSONObject jsonObject = null;
    // An element that fails to parse is logged and skipped, so one bad entry does not drop the
    // rest.
    for (int i = 0; i < eyesArray.length(); i++) {
      try {
        jsonObject = eyesArray.getJSONObject(i);
        addOrUpdateEye(jsonObject, true);
      } catch (JSONException ex) {
        Analytics.logException("ex_fefja" + logTag, ex);
      }
    }
    if (size < eyeDatabase.count()) {
      RateDialog.maybeShow(this, 15);
    }
    updateList();
    return false;
  }

  EyeStateClient apiClient = new EyeStateClient();

  /**
   * Requests all eyes with pictures, passing timeout as max_age. The request is tagged with TAG so
   * that retryFromNetwork can cancel it.
   */
  private void fetchEyes(int timeout) {
    try {
      String url = buildEyesUrl("all", true, timeout);
      RetryingObjectRequest request = new RetryingObjectRequest(url,
          new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
              if (response == null) {
                Analytics.reportSafeError("FetchEyesError", "got null json", logTag);
                return;
              }
              boolean hideExtraEyes = response.optBoolean("has_hidden_eyes");
              JSONArray eyesArray = response.optJSONArray("eyes");
              // replaceEyes returns true only when the response had no eyes array; the spinner
              // stops in both cases.
              boolean showDialog = replaceEyes(eyesArray);
              if (showDialog) {
                setSwipeRefreshing(swipeRefresh, false);
                return;
              }
              setSwipeRefreshing(swipeRefresh, false);
            }
          },
          new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
              // While connected, the failure shows as a long toast with the error text, and a
              // non-null message is also recorded on apiClient. Offline, a no-network dialog is
              // shown; its retry button reruns onAlreadyLoggedIn, which reloads if the user is
              // still logged in.
              if (NetworkMonitor.isConnected()) {
                String message = getString(StringResources.unable_to_get_list);
                if (error.getMessage() != null) {
                  apiClient.setLastError(error.getMessage());
                  message += "\n" + error.getMessage();
                } else {
                  message += "\n" + error.toString();
                }
                Toast.makeText(getApplicationContext(),
                    message, Toast.LENGTH_LONG).show();
              } else {
                // dialogShowing becomes false only when the dialog is dismissed, so repeated
                // failures while it is open do not add a second dialog.
                if (!dialogShowing) {
                  AlertDialogBuilder builder = new AlertDialogBuilder(EyesListActivity.this);
                  builder.setMessageRes(StringResources.no_connection_to_network);
                  builder.setPositiveButtonRes(StringResources.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                      dialogInterface.dismiss();
                      onAlreadyLoggedIn();
                    }
                  });
                  builder.setCanceledOnTouchOutside(false);
                  builder.setCancelable(true);
                  builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                      dialogShowing = false;
                    }
                  });
                  builder.show();
                  dialogShowing = true;
                }
              }
              setSwipeRefreshing(swipeRefresh, false);
            }
          });

      // Add the request to the RequestQueue.
      ImageManager.getInstance().addToRequestQueue(request, TAG);
    } catch (
        UnsupportedEncodingException e
        )

    {
      // An encoding failure while building the URL means nothing is sent, so the spinner is
      // stopped here.
      e.printStackTrace();
      setSwipeRefreshing(swipeRefresh, false);
    }

  }

  /**
   * Fetch a single eye and store it locally.
   */
  public void fetchEyesFor(String eyeAppId) {
    // Merges whatever the server returns for this id into the list without clearing other eyes,
    // unlike fetchEyes. It asks for no picture and uses a max_age of 60000. The receiver calls it
    // for stale state updates, and the resume timer calls it for eyes still arming.
    if (eyeAppId == null) {
      return;
    }
    if (RemoteState.matchesCurrentId(eyeAppId)) {
      return;
    }
    String url = null;
    try {
      url = buildEyesUrl(eyeAppId, false, 60000);
    } catch (UnsupportedEncodingException ex) {
      Analytics.logException("ex_gsu", ex);
      return;
    }
    RetryingObjectRequest request = new RetryingObjectRequest(url,
        new Response.Listener<JSONObject>() {

          @Override
          public void onResponse(JSONObject response) {
            if (response == null) {
              Analytics.reportSafeError("FetchEyesError", "got null json", logTag);
              return;
            }
            boolean hideExtraEyes = response.optBoolean("has_hidden_eyes");
            JSONArray eyesArray = response.optJSONArray("eyes");
            if (eyesArray == null) {
              Analytics.reportSafeError("FetchEyesError", "got null array", logTag);
              return;
            }
            JSONObject eyeJson = null;
            for (int i = 0; i < eyesArray.length(); i++) {
              try {
                eyeJson = eyesArray.getJSONObject(i);
                addOrUpdateEye(eyeJson, true);
              } catch (JSONException ex) {
                Analytics.logException("ex_" + logTag, ex);
              }
            }
            updateList();
            setSwipeRefreshing(swipeRefresh, false);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            if (NetworkMonitor.isConnected()) {
              String message = getString(StringResources.unable_to_get_list);
              message += "\n" + error.getMessage();
              Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } else {
              // Unlike fetchEyes, this offline dialog has no dialogShowing guard, so each failure
              // opens its own dialog.
              AlertDialogBuilder builder = new AlertDialogBuilder(EyesListActivity.this);
              builder.setMessageRes(StringResources.no_connection_to_network);
              builder.setPositiveButtonRes(StringResources.retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  onAlreadyLoggedIn();
                }
              });
              builder.setCanceledOnTouchOutside(false);
              builder.setCancelable(true);
              builder.show();
            }
            setSwipeRefreshing(swipeRefresh, false);
          }
        });

    // Add the request to the RequestQueue.
    ImageManager.getInstance().addToRequestQueue(request, TAG);
  }

  /**
   * Fetches one eye's state off the UI thread through EyeStateClient and hands it to onEyeFetched
   * on the UI thread. A null result offers a choice between retrying and exiting; an eye no longer
   * in the list is ignored.
   */
  class FetchEyeTask extends AsyncTask<Void, Integer, JSONObject> {

    String eyeId = null;

    public FetchEyeTask(String eyeAppId) {
      eyeId = eyeAppId;
    }

    protected JSONObject fetchEye(Void... unused) {
      // The client is created lazily and shared across tasks through the activity field.
      if (eyeRequestApi == null) {
        eyeRequestApi = new EyeStateClient();
      }
      return eyeRequestApi.getEyeState(EyesListActivity.this, eyeId, false);
    }

    protected void onEyeFetched(JSONObject result) {
      Eye eye = findEye(eyeId);
      if (eye == null) {
        return;
      }
      if (result == null) {
        showRetryDialog(eye);
      } else {
        onEyeStateChange(eyeId, result, eye);
      }
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
      return fetchEye(voids);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
      onEyeFetched(result);

    }
  }

  /**
   * The dialog is not cancelable, so the user must choose: OK finishes the whole activity, and
   * retry starts another fetch for the same eye.
   */
  private void showRetryDialog(final Eye eye) {
    boolean connected = NetworkMonitor.isConnected();
    AlertDialogBuilder builder = new AlertDialogBuilder(this);

    builder.setMessageRes(connected ? StringResources.unable_to_connect_to_eye : StringResources.no_connection_to_network);
    builder.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        // give up
        EyesListActivity.this.finish();
      }
    });
    builder.setNegativeButtonRes(StringResources.retry, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        startFetchTask(eye);
      }
    });
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * Labels the prompt with the pending command's name. When no command is pending, it names the
   * work under way: an ack wait reads as start, a state change as stop, and a picture download as
   * get picture.
   */
  private void confirmCancelCommand(final Eye eye) {
    final AlertDialogBuilder builder = new AlertDialogBuilder(this);
    String commandName = eye.pendingCommand == null ? null : commandLabel(eye.pendingCommand);
    if (commandName == null) {
      commandName = eye.waitingForAck ? getString(StringResources.start) :
          eye.stateChanged ? getString(StringResources.stop) :
              eye.imageTask != null ? getString(StringResources.getpicture) :
                  getString(StringResources.unknown);
    }
    String msg = getString(StringResources.cancel_current_command_q);
    msg += "\n(" + eye.name + " - " + commandName + ")";
    builder.setMessage(msg);
    builder.setPositiveButtonRes(StringResources.yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        cancelCommand(eye);
      }
    });
    builder.setNegativeButtonRes(StringResources.no, null);
    builder.setCancelable(false);
    builder.show();
  }

  /**
   * Fetch the state of the eye's current command from the server in the background.
   *
   * @param eye
   */
  public void fetchEyeState(final Eye eye) {
    // Polls the command response for eye.commandId on a new thread and forwards it to onResponse.
    // That method is synchronized, since both this thread and the UI thread can enter it.
    Thread t = new Thread() {
      @Override
      public void run() {
        if (eye.commandId == null) {
          return;
        }
        if (commandResponseClient == null) {
          commandResponseClient = new CommandResponseClient();
        }
        // commandId and pendingCommand are captured before the network call, so onResponse can
        // tell whether the eye moved on to another command in the meantime.
        final String command = eye.commandId;
        final String currentCommand = eye.pendingCommand;
        JSONObject data = commandResponseClient.getCommandResponse(EyesListActivity.this, command);
        if (data == null) {
          return;
        }
        String response = null;
        String responseData = null;
        boolean done = false;
        // If parsing stops partway, the fields read so far are kept, and responseTime keeps the
        // current server time unless response_time was read. A missing response string ends the
        // poll.
        long responseTime = ServerTimeClient.getCurrentTime();
        try {
          response = data.getString("response");
          if (data.has("response_extra_data")) {
            responseData = data.getString("response_extra_data");
          }
          done = data.getBoolean("response_done");
          responseTime = data.getLong("response_time");
        } catch (JSONException e) {
        }
        if (response == null) {
          return;
        }
        // A null commandId after the call means the command was cleared while waiting, so the
        // response is dropped.
        if (eye.commandId == null) {
          return;
        }
        onResponse(eye.eyeAppId, command, currentCommand, response, responseData, responseTime, done);
      }
    };
    t.start();
  }

  /**
   * Flags the eye as waiting for its start to be acknowledged; does nothing when the eye already
   * reports active.
   */
  public void markLoading(Eye eye) {
    if (eye.active) {
      return;
    }
    eye.stateChanged = false;
    eye.waitingForAck = true;
  }

  /**
   * Sets the opposite flags to markLoading: the stop is recorded as a state change rather than an
   * ack wait.
   */
  private void markStopped(Eye eye) {
    eye.waitingForAck = false;
    eye.stateChanged = true;
  }

  /**
   * Applies a pushed or fetched state to an eye. With no matching Eye, JSON that carries a name is
   * added and saved, and RemoteState's current id is refreshed either way. For a known eye the
   * update runs under the eye's lock and is dropped unless it is newer than the stored timestamp.
   * Otherwise it merges the state, extras and selected keys into the eye's JSON, saves it, and
   * republishes the list.
   */
  public synchronized void onEyeStateChange(String eyeAppId, JSONObject eyeJson, Eye eye) {
    if (eyeAppId == null || RemoteState.matchesCurrentId(eyeAppId)) {
      return;
    }
    if (eye == null) {
      if (eyeJson.has("name")) {
        try {
          addOrUpdateEye(eyeJson, true);
          RateDialog.maybeShow(this, 15);
        } catch (JSONException ex) {
          Analytics.logException("ex_oesuAE" + logTag, ex);
          ex.printStackTrace();
        }
        updateList();
      }
      RemoteState.refreshCurrentId();
      return;
    }
    boolean waiting = false;
    synchronized (eye) {
      // Missing timestamps default to 0 for the update and −1 for the stored copy. An update at 0
      // therefore passes against a copy with no timestamp but is dropped against one stamped 500;
      // an update at 600 passes against 500.
      long ts = eyeJson.optLong("timestamp", 0);
      long lastTs = eye.json.optLong("timestamp", -1);
      if (ts <= lastTs) {
        // stale update, ignore
        return;
      }
      try {
        String state = eyeJson.optString("state", null);
        if (!StringUtils.isNullOrEmpty(state)) {
          String newState = eyeJson.optString("state", null);
          // A "gone" state deletes the eye from the store and the working list and stops here,
          // skipping the merge.
          if ("gone".equals(newState)) {
            eyeDatabase.deleteByKey(eyeAppId);
            nextEyes.remove(eye);
            updateList();
            return;
          }
          eye.json.remove("state");
          eye.json.put("state", state);
          String stateExtra = eyeJson.optString("state_extras", null);
          if (stateExtra != null) {
            eye.json.remove("state_extras");
            eye.json.put("state_extras", stateExtra);
            onEyeEvent(ts, state, stateExtra);
          }
        }
        // Sync these keys.
        JsonUtils.copyJsonKeys(eyeJson, eye.json, "name", "picture", "remote_enabled", "RemoteUserPermissions");
        // Only positive timestamps are stored, so an update without one leaves the stored
        // timestamp unchanged.
        if (ts > 0) {
          eye.json.put("timestamp", ts);
        }
      } catch (JSONException ex) {
        Analytics.logException("JSONException on statechange message", ex);
      }
      if (eyeDatabase != null) {
        try {
          // Comparing the counts before and after save detects a newly stored eye, which offers
          // the rate dialog.
          int count = eyeDatabase.count();
          eyeDatabase.save(eyeAppId, eye.json);
          if (count < eyeDatabase.count()) {
            RateDialog.maybeShow(this, 15);
          }
        } catch (Exception ex) {
          Analytics.logException("eyedbput fail", ex);
        }
      }
      // An eye whose merged JSON turns remote_enabled off leaves the working list but stays in the
      // store.
      if (!eye.json.optBoolean("remote_enabled", true)) {
        nextEyes.remove(eye);
      }
      // The flags are read before loadFromJson reloads the eye. If either was set and both are
      // clear afterwards, the pending start or stop has resolved and the rate dialog may be
      // offered.
      waiting = eye.waitingForAck || eye.stateChanged;
      eye.loadFromJson();
      if (waiting && !eye.stateChanged && !eye.waitingForAck) {
        RateDialog.maybeShow(this, 15);
      }
    }
    updateList();
  }

  /**
   * The server sent us a response to `command`.  Show the data.
   */
  public synchronized boolean onResponse(String eyeId, String command, String currentCommand,
                                         String response, String responseData,
                                         long responseTime, boolean done) {
    // Returns false for a null command, a null id or an unknown eye. It returns true only for a
    // response that is not newer than the eye's last recorded response time. A mismatched
    // currentCommand is only logged; the response is still applied.
    if (command == null) {
      return false;
    }
    if (eyeId == null) {
      return false;
    }
    Eye eye = findEye(eyeId);
    if (eye == null) {
      return false;
    }
    // make sure this is the same command as we're currently trying to update
    boolean commandMismatch = currentCommand == null || !currentCommand.equals(eye.pendingCommand);
    if (commandMismatch) {
      Analytics.logWarning(logTag, "response command mismatch");
    }
    // timeoutTime holds the time of the last non-final response and is reset to 0 when a command
    // finishes. With timeoutTime at 1000, a response stamped 900 or 1000 is ignored, while one
    // stamped 1100 is applied and becomes the new timeoutTime.
    if (eye.timeoutTime >= responseTime) {
      Analytics.logWarning(logTag, "old response , messed order");
      return true;
    }
    switch (response) {
      case "starting": {
        if (done) {
          markLoading(eye);
        }
        break;
      }
      case "waiting_for_init": {
        setCommandStatus(eye, StringResources.proccess_might_take_longer_due_to_eye_intialization);
        break;
      }
      case "error": {
        showCommandError(eyeId, command, currentCommand, responseData);
        break;
      }
      case "taking_picture": {
        setCommandStatus(eye, StringResources.picture_taken_uploading_);
        break;
      }
      case "uploading_picture": {
        setCommandStatus(eye, StringResources.picture_taken_uploading_);
        break;
      }
      case "picture_uploaded": {
        setCommandStatus(eye, StringResources.downloading_picture);
        loadPhoto(eye, responseData);
        break;
      }
      // Handled the same way as "picture_uploaded".
      case "pictre_uploaded": {
        setCommandStatus(eye, StringResources.downloading_picture);
        loadPhoto(eye, responseData);
        break;
      }
      case "stopping": {
        // A finished stop flips the flags only when the eye's current state counts as an alarm
        // state.
        if (done && AlarmStates.isAlarmState(eye.state)) {
          markStopped(eye);
        }
        break;
      }
      case "Starting_with_warnings": {
        String message = getString(StringResources.eye_is_starting_with_problems);
        try {
          // The warning dialog is shown even if the device error list cannot be parsed; in that
          // case only the base text appears.
          JSONObject eyeJson = new JSONObject(responseData);
          JSONArray errors = eyeJson.getJSONArray("validity_jsn");
          DeviceErrors err = new DeviceErrors(errors);
          String extra = err.toMessage();
          message += "\n" + extra;
        } catch (JSONException ex) {
          ex.printStackTrace();
        }
        AlertDialogBuilder.showTitledMessage(this, getString(StringResources.warning), message);
        if (done) {
          markLoading(eye);
        }
        break;
      }
      case "command_not_allowed": {
        AlertDialogBuilder.showMessageRes(this, StringResources.insufficiant_permissions_for_this_action);
        break;
      }
      case "remote_access_disabled_on_eye": {
        AlertDialogBuilder.showMessageRes(this, StringResources.the_eye_is_offline);
        break;
      }
      default: {
        break;
      }
    }
    // A final response clears the pending command and the timeout marker, then refetches the eye.
    // Otherwise the response time is stored and a 20000 ms timeout window restarts from the
    // current uptime.
    if (done) {
      eye.timeoutTime = 0;
      eye.setPendingCommand(null);
      startFetchTask(eye);
    } else {
      eye.timeoutTime = responseTime;
      eye.commandTime = SystemClock.uptimeMillis();
      eye.timeoutMillis = 20000;
    }
    scrollToPosition(eye.listPosition);
    return false;
  }

  /**
   * Turns a command name into display text. Known commands use their string resources,
   * "report_state" returns fixed text, anything else gives the unknown label, and null gives null.
   */
  public String commandLabel(String s) {
    if (s == null) {
      return null;
    }
    int action = 0;
    switch (s) {
      case "start": {
        action = StringResources.start;
        break;
      }
      case "stop": {
        action = StringResources.stop;
        break;
      }
      case "get_picture": {
        action = StringResources.getpicture;
        break;
      }
      case "report_state": {
        return "get state";
      }
      default: {
        action = StringResources.unknown;
        break;
      }
    }
    return getString(action);
  }

  /**
   * Refreshes eyes that are waiting on a command.
   */
  Runnable refreshRunnable = new Runnable() {
    @Override
    public void run() {
      // Posted by sendCommand after 5000 ms and rescheduled by refreshActiveEyes itself.
      refreshActiveEyes();
    }
  };

  /**
   * Time of the last accepted login-button tap in elapsedRealtime, shared by both buttons for the
   * one-second debounce.
   */
  private long lastClickTime;

  /**
   * Sends a remote command to an eye.
   */
  public class SendCommandTask extends AsyncTask<Void, Void, String> {

    private final String extra;
    private Eye eye;

    public SendCommandTask(Eye eye, String command, String extra) {
      this.command = command;
      this.extra = extra;
      this.eye = eye;
    }

    private final String command;

    /**
     * Runs on the UI thread after the send. A missing command_id means the send failed: known
     * error codes show a dialog, other codes show a short toast, and the pending hint is cleared
     * if it still names this command. With an id, a task that was cancelled in the meantime
     * deletes the server command. Otherwise the id is stored, one action is consumed from
     * ActionCounter, and billingHelper.onPause is called when three or fewer actions remain.
     */
    protected void onCommandResult(String result) {
      if (isCancelled()) {
        return;
      }
      Activity activity = EyesListActivity.this;
      if (activity == null) {
        return;
      }
      synchronized (eye) {
        String commandId = JsonUtils.extractJsonValueLogged(result, "command_id");
        if (commandId == null) {
          if (isCancelled()) {
            return;
          }
          String errorCode = JsonUtils.extractJsonValueLogged(result, "err_code");
          if (errorCode == null) {
            // Without err_code, the raw result becomes the code, or the literal "null" when there
            // was no result; "null" adds no detail line to the toast.
            errorCode = result == null ? "null" : result;
          }
          switch (errorCode) {
            case "command_not_allowed": {
              showCommandError(eye, StringResources.insufficiant_permissions_for_this_action);
              break;
            }
            case "remote_access_disabled_on_eye": {
              showCommandError(eye, StringResources.the_eye_is_offline);
              break;
            }
            default: {
              Toast.makeText(activity, getString(StringResources.sending_command_failed) +
                  (errorCode.equals("null") ? "" : "\n" + errorCode), Toast.LENGTH_SHORT).show();
              break;
            }
          }
          Analytics.reportSafeError("er_command_fail", result, logTag);
          // Cancel hint, since we couldn't send the command.
          if (eye.pendingCommand != null && eye.pendingCommand.equals(command)) {
            eye.setPendingCommand(null);
            scrollToPosition(eye.listPosition);
          }
        } else {
          if (isCancelled()) {
            // Cancel the command on the server.
            commandSender.deleteCommand(activity, commandId);
            return;
          }
          // A result for a command that has since been replaced or cleared is ignored, so the
          // newer command's id is not overwritten.
          if (eye.pendingCommand == null || !eye.pendingCommand.equals(command)) {
            return;
          }
          eye.commandId = commandId;
          scrollToPosition(eye.listPosition);
          ActionCounter.consume();
          if (ActionCounter.getCount() <= 3) {
            billingHelper.onPause();
          }
        }
      }
    }

    @Override
    protected String doInBackground(Void... voids) {
      // A task cancelled before it starts sends nothing and returns null.
      if (isCancelled()) {
        return null;
      }
      return commandSender.sendCommand(EyesListActivity.this, eye.eyeAppId, command, extra);
    }

    @Override
    protected void onPostExecute(String s) {
      onCommandResult(s);
    }
  }

  /**
   * Rebinds the row at position by posting notifyItemChanged to the RecyclerView; the scroll
   * position does not move. Positions outside 0 to itemCount − 1, such as −1, are ignored.
   */
  private void scrollToPosition(final int position) {
    if (position >= 0 && position < eyesAdapter.getItemCount()) {
      recyclerView.post(new Runnable() {
        @Override
        public void run() {
          eyesAdapter.notifyItemChanged(position);
        }
      });
    }
  }

  /**
   * Starts a FetchEyeTask for the eye; the subclass overrides only delegate to the base class.
   */
  public synchronized void startFetchTask(Eye eye) {
    FetchEyeTask task = new FetchEyeTask(eye.eyeAppId) {
      @Override
      protected void onEyeFetched(JSONObject jsonObject) {
        super.onEyeFetched(jsonObject);
      }

      @Override
      protected void onPostExecute(JSONObject o) {
        onEyeFetched(o);
      }
    };
    task.execute();
  }

  /**
   * Stops the spinner and cancels every queued list request tagged with TAG.
   */
  private void retryFromNetwork() {
    setSwipeRefreshing(swipeRefresh, false);
    ImageManager.getInstance().getRequestQueue().cancelAll(TAG);
  }

  /**
   * Rebuilds nextEyes from the stored JSON keyed by eye_app_id, applying the same filters as for
   * network data but without writing back. A JSON error ends the loop and is logged, so eyes after
   * it are not loaded.
   */
  private synchronized void loadEyesFromDb() {
    if (eyeDatabase == null) {
      return;
    }
    try {
      List<JSONObject> storedEyes = eyeDatabase.getAllJson("eye_app_id");
      nextEyes.clear();
      for (JSONObject eyeJson : storedEyes) {
        addOrUpdateEye(eyeJson, false);
      }
    } catch (JSONException ex) {
      Analytics.logException("ex_fetchfromdb", ex);
    }
  }

  /**
   * Rebinds every busy eye's row. It schedules the next run at the earliest time any busy eye asks
   * for through computeNextCheck, or one hour (3,600,000 ms) ahead when none is busy. Removing
   * earlier callbacks first keeps a single run pending.
   */
  private void refreshActiveEyes() {
    long nextTime = SystemClock.uptimeMillis() + 3600000L;
    handler.removeCallbacks(refreshRunnable);
    for (Eye eye : eyes) {
      boolean active = eye.pendingCommand != null ||
          eye.waitingForAck || eye.stateChanged || eye.imageTask != null;
      if (active) {
        nextTime = Math.min(nextTime, eye.computeNextCheck(this));
        scrollToPosition(eye.listPosition);
      }
    }
    handler.postAtTime(refreshRunnable, nextTime);
  }

  /**
   * Called from onStart, onResume, network changes and the permission callbacks. When logged in,
   * it makes one permission request at a time, guarded by signingIn, and loads the list with a
   * 60000 max_age if the request returns true. Its first callback clears signingIn and reruns
   * checkLogin on the UI thread; the second finishes the activity. When logged out, it tries an
   * automatic login if a client_password preference exists, then updates which views are visible.
   */
  private void checkLogin() {
    billingHelper.onPause();

    // A pending loginRequired flag shows the session-ended notice before the login state is
    // checked.
    if (LoginRequest.loginRequired) {
      authController.showSessionEnded();
    }

    if (authController.isLoggedIn()) {
      if (signingIn) {
        return;
      }
      signingIn = true;
      if (PermissionHelper.requestAllPermissionsWithFallback(this, PermissionHelper.getPermissionMessages(this), new Runnable() {
        @Override
        public void run() {
          // Permission checks finished, now we can load
          // the eye list
          signingIn = false;
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              checkLogin();
            }
          });
        }
      }, new Runnable() {
        @Override
        public void run() {
          signingIn = false;
          finish();
        }
      })) {
        signingIn = false;
        setSwipeRefreshing(swipeRefresh, true);
        loadEyes(60000);
      }
    } else {
      if (PrefUtils.hasPreference("client_password")) {
        authController.autoLogin();
      }
      updateVisibility();
    }
    if (promptHelper != null) {
      promptHelper.refreshVisibility();
    }
  }

  /**
   * Pull to refresh calls this after it is triggered.
   */
  @Override
  public void onRefresh() {
    // Pull to refresh also rechecks set-up before reloading with a 60000 max_age.
    if (loginCheck != null) {
      loginCheck.checkSetUp();
    }
    loadEyes(60000);
  }

  /**
   * Builds the list request URL from the default parameters plus eye_app_id, max_age and
   * with_picture. For example, ("all", true, 60000) adds eye_app_id=all, max_age=60000 and
   * with_picture=true to the query after "?".
   */
  public String buildEyesUrl(String eyeAppId, boolean withPicture, long maxAge) throws UnsupportedEncodingException {
    HashMap<String, String> defaultParams = EyeStateClient.buildParams(this);
    defaultParams.put("eye_app_id", eyeAppId);
    defaultParams.put("max_age", Long.toString(maxAge));
    defaultParams.put("with_picture", Boolean.toString(withPicture));
    String query = HttpHelper.buildQueryString(defaultParams);
    return apiClient.buildUrl() + "?" + query;
  }

  /**
   * Set while a permission request from checkLogin is outstanding, so repeated checkLogin calls do
   * not start a second one.
   */
  private boolean signingIn = false;

  /**
   * Creates the login controller once. Its dialog step only re-enables the login buttons. When
   * connected, startLogin shows that step unless the user is already logged in and a listener
   * exists, in which case it reports onAlreadyLoggedIn; while offline it does nothing.
   */
  private LoginController getAuthController() {
    if (authController == null) {
      authController = new LoginController(this, this, true) {
        @Override
        public void showLoginDialog() {
          // Re-enable the login buttons
          existingUserButton.setEnabled(true);
          newUserButton.setEnabled(true);
        }

        @Override
        public void startLogin() {
          NetworkMonitor.scheduleCheck();
          if (NetworkMonitor.isConnected()) {
            if (!LoginRequest.isLoggedIn() || listener == null) {
              showLoginDialog();
            } else {
              listener.onAlreadyLoggedIn();
            }
          }
        }
      };
    }
    return authController;
  }

  /**
   * Start loading an eye's most recent picture.
   *
   * @param item
   * @param photoUrl
   */
  private void startPictureTask(final Eye item, final String photoUrl) {
    // Locks the eye so that replacing imageTask and starting the download happen together, and
    // cancels any running download for the eye first. Success rebinds the row, status updates go
    // through setCommandStatus, and failures show the message resource.
    synchronized (item) {
      if (item.imageTask != null) {
        item.imageTask.cancel(true);
      }
      item.imageTask = new PictureDownloadTask(item) {
        @Override
        protected void onDownloadSucceeded(int pos) {
          scrollToPosition(pos);
        }

        @Override
        protected void showStatus(Eye item, int resId) {
          setCommandStatus(item, resId);
        }

        @Override
        protected void onDownloadFinished(String data) {
          super.onDownloadFinished(data);
          if (StringUtils.isNullOrEmpty(data)) {
            return;
          }
          if (isCancelled()) {
          }
        }

        @Override
        protected void onDownloadFailed(int messageRes) {
          AlertDialogBuilder.showMessageRes(EyesListActivity.this, messageRes);
        }
      };
      item.imageTask.execute(photoUrl);
    }
  }

  private void showCommandError(Eye item, int messageRes) {
    AlertDialogBuilder.showMessageRes(this, messageRes);
  }

  /**
   * Logging out cancels outstanding list requests, closes the drawer, and empties both the working
   * list and the store before republishing the now empty list.
   */
  @Override
  public synchronized void onLoggedOut() {
    retryFromNetwork();
    drawerController.closeDrawer();
    nextEyes.clear();
    eyeDatabase.clear();
    updateList();
  }

  /**
   * The eye stops its own command, then a state fetch and a row rebind show the result.
   */
  public synchronized void cancelCommand(Eye eye) {
    eye.stopCommand(this);
    startFetchTask(eye);
    scrollToPosition(eye.listPosition);
  }

  @Override
  public int getCancelLabelRes() {
    return android.R.string.cancel;
  }

  /**
   * Only records the status resource; the row shows it after its next rebind.
   */
  private void setCommandStatus(Eye item, int messageRes) {
    if (item == null) {
      return;
    }
    item.statusMessageRes = messageRes;
  }

  /**
   * Registered in the constructor. Set-up is offered only while logged in, and onRefresh asks it
   * to check again.
   */
  SetUpPrompt loginCheck = new SetUpPrompt(this) {
    @Override
    public boolean shouldShowSetUp() {
      return LoginRequest.isLoggedIn();
    }
  };

  @Override
  public void onAlreadyLoggedIn() {
    // When logged out, shows the login views and stops the spinner. When logged in, loads with a
    // 30000 max_age once permissions are settled. If the permission request returns false, its
    // first callback reruns this method on the UI thread and its second finishes the activity.
    boolean loggedIn = authController.isLoggedIn();
    if (!loggedIn) {
      updateVisibility();
      setSwipeRefreshing(swipeRefresh, false);
      return;
    }
    if (!PermissionHelper.requestAllPermissionsWithFallback(this, PermissionHelper.getPermissionMessages(this), new Runnable() {
      @Override
      public void run() {
        // Permission checks finished, now we can load
        // the eye list
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onAlreadyLoggedIn();
          }
        });
      }
    }, new Runnable() {
      @Override
      public void run() {
        signingIn = false;
        finish();
      }
    })) {
      return;
    }
    loadEyes(30000);
  }

  @Override
  protected void onFirstFocus() {
    super.onFirstFocus();
    // Seeds the action counter from the application's getMinVersion value when the window first
    // gains focus.
    ActionCounter.setCount(((BaseApplication) getApplication()).getMinVersion());
  }

  /**
   * Looks up the two hint views lazily. A non-empty list hides the login views and shows the list.
   * An empty list re-enables the login buttons and shows the login layout when logged out, or the
   * hint and the list area when logged in.
   */
  public synchronized void updateVisibility() {
    if (logOrRegLayout == null) {
      logOrRegLayout = findViewById(com.brirebex.salienteyecommon.AppResources.Id.log_or_reg_layout);
    }
    if (hintSubtextView == null) {
      hintSubtextView = findViewById(IdResources.hint_subtext_view);
    }
    if (eyes != null && eyes.size() > 0) {
      logOrRegLayout.setVisibility(View.GONE);
      hintSubtextView.setVisibility(View.GONE);
      swipeRefresh.setVisibility(View.VISIBLE);
      return;
    }
    existingUserButton.setEnabled(true);
    newUserButton.setEnabled(true);
    boolean loggedIn = authController.isLoggedIn();
    logOrRegLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    hintSubtextView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    swipeRefresh.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
  }

  /**
   * Publishes nextEyes. On the UI thread it refills the shown list, recomputes item height, posts
   * a full rebind after layout, and updates visibility to match the new size. Changes made to
   * nextEyes before the runnable runs are included.
   */
  synchronized void updateList() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        eyes.clear();
        eyes.addAll(nextEyes);
        eyesAdapter.computeItemHeight();
        recyclerView.post(new Runnable() {
          @Override
          public void run() {
            eyesAdapter.notifyDataSetChanged();
            recyclerView.invalidate();
          }
        });
        updateVisibility();
      }
    });
  }

  Button existingUserButton;
  Button newUserButton;
  View logOrRegLayout = null;
  View hintSubtextView = null;

  /**
   * Volley tag for list requests so they can be cancelled together.
   */
  public static final String TAG = "getEyesRequest";
  /**
   * Receives remote-message broadcasts. Command responses go straight to onResponse. State changes
   * go first to EyeStateReceiver with the eye's previous JSON, then to onEyeStateChange.
   */
  final BroadcastReceiver remoteMessageReceiver = new RemoteEventReceiver() {
    @Override
    public boolean onCommandResponse(String eyeAppId, String command, String currentCommand, String response, String responseData, long responseTime, boolean done) {
      return EyesListActivity.this.onResponse(eyeAppId, command, currentCommand, response, responseData, responseTime, done);
    }

    @Override
    public boolean onEyeStateChanged(String eyeAppId, JSONObject eyeJson) {
      Eye eye = findEye(eyeAppId);
      EyeStateReceiver.handleEyeStateUpdate(EyesListActivity.this, eyeJson, eyeAppId, eye == null ? null : eye.json);
      onEyeStateChange(eyeAppId, eyeJson, eye);
      // An update more than 30 seconds old by server time triggers a fresh fetch for that eye;
      // with no timestamp, ts is −1, so the fetch happens.
      long ts = eyeJson.optLong("timestamp", -1);
      long now = ServerTimeClient.getCurrentTime();
      long delta = now - ts;
      if (delta > DateUtils.SECOND_IN_MILLIS * 30) {
        fetchEyesFor(eyeJson.optString("eye_app_id", null));
      }
      return true;
    }
  };
  DrawerBaseActivity drawerController;

  /**
   * The set-up prompt and the drawer are registered with the base activity before onCreate runs.
   * The drawer gets its session from getAuthController and treats a required login as a logout.
   */
  public EyesListActivity() {
    addListener(loginCheck);
    drawerController = new DrawerBaseActivity(this,
        IdResources.main_list, IdResources.advocate_list, IdResources.slide_holder) {
      @Override
      public LoginController getSession() {
        return EyesListActivity.this.getAuthController();
      }

      @Override
      public DrawerMenuListener createDrawerHelper(Activity activity, DrawerLayout drawerLayout) {
        return new MainDrawerMenu(activity, drawerLayout);
      }

      @Override
      public void onLoginRequired() {
        EyesListActivity.this.onLoggedOut();
      }
    };
    addListener(drawerController);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters below: eyes must exist before the adapter is built from it, and the login
    // views are found before their click listeners are set.
    setContentView(LayoutResources.activity_eyeslist);
    // Init the Analytics Client
    Amplitude.getInstance()
        .initialize(this, ((BaseApplication) getApplication()).getAppName())
        .enableForegroundTracking(getApplication());
    PlayServicesChecker.checkPlayServices(this);
    // Starts a server time sync; ServerTimeClient.getCurrentTime supplies the timestamps compared
    // throughout this class.
    ServerTimeClient timeClient = new ServerTimeClient();
    timeClient.requestTimeSync(new TimeErrorHandler(this));
    dialogShowing = false;
    eyeDatabase = new RemoteEyesStore();
    swipeRefresh = (SwipeRefreshLayout) findViewById(IdResources.swipe_refresh_layout);
    recyclerView = (RecyclerView) findViewById(IdResources.recyclerView);
    recyclerView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());

    eyes = new ArrayList<>(1);
    nextEyes = new ArrayList<>();
    swipeRefresh.setOnRefreshListener(this);

    // The callbacks come from the application and are also passed to SubscribeRibbon.
    billingHelper = ((BaseApplication) getApplication()).createCallbacks(this);
    billingHelper.onPause();

    promptHelper = new SubscribeRibbon(this, billingHelper);
    addListener(promptHelper);

    EyesListAdapter.OnEyeActionListener actionListener = new EyesListAdapter.OnEyeActionListener() {

      @Override
      public void onStartStop(final Eye item) {
        // With no actions left, the request goes to billingHelper.onAuthFinished instead of being
        // sent; otherwise start or stop is chosen from eye.active.
        if (!ActionCounter.hasRemaining()) {
          // Sending 'start/stop' requires subscription.
          billingHelper.onAuthFinished(EyesListActivity.this, true, "remote eye stop/start");
          return;
        }
        Analytics.logEvent(item.active ? "_UA_stop pressed" : "_UA_start pressed", new String[]{});

        sendCommand(item, item.active ? "stop" : "start", null);
      }

      @Override
      public void onImageRequested(final Eye eye) {
        // If the permission request returns false, the handler returns now, and its callback later
        // reruns this same handler on the UI thread.
        if (!PermissionHelper.requestAllPermissions(EyesListActivity.this,
            PermissionHelper.getPermissionMessages(EyesListActivity.this), new Runnable() {
          @Override
          public void run() {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                onImageRequested(eye);
              }
            });
          }
        })) {
          return;
        }

        if (!ActionCounter.hasRemaining()) {
          // Getting a picture requires subscription.
          billingHelper.onAuthFinished(EyesListActivity.this, true, "remote get picture");
          return;
        }

        Analytics.logEvent("_UA_get_picture", new String[]{});
        sendCommand(eye, "get_picture", null);
      }

      @Override
      public void onEnlarge(final Eye eye) {
        // Needs a downloaded image path. The viewer is opened with REQUEST_RATE, so returning from
        // it offers the rate dialog.
        if (StringUtils.isNullOrEmpty(eye.imagePath)) {
          return;
        }
        if (!PermissionHelper.requestAllPermissions(EyesListActivity.this,
            PermissionHelper.getPermissionMessages(EyesListActivity.this), new Runnable() {
          @Override
          public void run() {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                onEnlarge(eye);
              }
            });
          }
        })) {
          return;
        }
        ImageViewActivity.start(EyesListActivity.this, eye.imagePath,
            getString(StringResources.picture_taken_from, eye.name),
            REQUEST_RATE);
      }

      @Override
      public boolean onItemLongPress(Eye eye) {
        // A long press on a busy eye asks to cancel and consumes the press; otherwise the press is
        // left to the default handling.
        boolean active = eye.pendingCommand != null ||
            eye.waitingForAck || eye.stateChanged || eye.imageTask != null;
        if (active) {
          confirmCancelCommand(eye);
          return true;
        }
        return false;
      }
    };

    eyesAdapter = new EyesListAdapter(this, eyes, actionListener);
    recyclerView.setAdapter(eyesAdapter);

    authController = getAuthController();
    commandSender = new CommandClient();

    View logOrReg = findViewById(com.brirebex.salienteyecommon.AppResources.Id.log_or_reg_layout);
    // Hidden but keeping its space until updateVisibility decides what to show.
    logOrReg.setVisibility(View.INVISIBLE);
    ((TextView) logOrReg.findViewById(com.brirebex.salienteyecommon.AppResources.Id.log_or_reg_hint)).setTextColor(Color.WHITE);
    existingUserButton = (Button) logOrReg.findViewById(com.brirebex.salienteyecommon.AppResources.Id.existing_user_button);
    newUserButton = (Button) logOrReg.findViewById(com.brirebex.salienteyecommon.AppResources.Id.new_user_button);
    existingUserButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Taps within 1000 ms of the last accepted one are ignored; for example, a second tap 400
        // ms later does nothing. The buttons stay disabled until the login dialog step, a
        // cancellation or updateVisibility re-enables them.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
          return;
        }
        // Avoid duplicate clicks
        existingUserButton.setEnabled(false);
        newUserButton.setEnabled(false);
        lastClickTime = SystemClock.elapsedRealtime();
        authController.showLoginForm();
      }
    });
    newUserButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Same one-second debounce, sharing lastClickTime with the other button.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
          return;
        }
        // Avoid duplicate clicks
        existingUserButton.setEnabled(false);
        newUserButton.setEnabled(false);
        lastClickTime = SystemClock.elapsedRealtime();
        authController.showRegisterForm();
      }
    });

    new VersionChecker(this, true).checkForUpdate();

    // Refreshes the id that addOrUpdateEye and onEyeStateChange use to leave this device out of
    // the list.
    RemoteState.refreshCurrentId();

    Analytics.logInfo(logTag, "created");
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    if (v.getId() == IdResources.recyclerView) {
      getMenuInflater().inflate(ActivityLayoutResources.activity_connect, menu);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    Toast.makeText(this, "TODO- context item", Toast.LENGTH_SHORT).show();
    return false;
  }

  public void onShowHidden(View view) {
    Intent intent = new Intent(this, HiddenEyesActivity.class);
    startActivity(intent);
  }

  @Override
  protected void onPause() {
    // Cancelling both the task and the timer on pause stops the arming poll; onResume builds a new
    // pair.
    if (refreshTask != null) {
      refreshTask.cancel();
      refreshTask = null;
    }
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    // Running checkLogin on every resume reloads the list when the user is logged in.
    SetUpService.start(this);
    NetworkMonitor.scheduleCheck();
    super.onResume();
    NetworkMonitor.scheduleCheck();
    checkLogin();
    // The null check keeps to one timer. It first fires 300000 ms (five minutes) after resume and
    // then every five minutes, fetching each eye still in "arming".
    if (refreshTimer == null) {
      refreshTimer = new Timer("arming_refresh");
      refreshTask = new TimerTask() {
        @Override
        public void run() {
          // The list is read on the UI thread, where updateList rebuilds it.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              for (Eye eye : eyes) {
                if ("arming".equals(eye.state)) {
                  fetchEyesFor(eye.eyeAppId);
                }
              }
            }
          });
        }
      };
      refreshTimer.schedule(refreshTask, 300000, 300000);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    new LoginRequest().renewInBackground(this);
    // Allows loadEyes one store sync for this start if the list is still empty.
    fetchPending = true;
    checkLogin();
    if (accountListener == null) {
      // Both connectivity changes rerun checkLogin on the UI thread, which either reloads or shows
      // the login views.
      accountListener = new NetworkMonitor.NetworkListener() {

        @Override
        public void onConnected() {
          refreshOnUi();
        }

        @Override
        public void onDisconnected() {
          refreshOnUi();
        }

        private void refreshOnUi() {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              checkLogin();
            }
          });


        }
      };
    }
    NetworkMonitor.addListener(accountListener);
    // Register for remote message events
    IntentFilter filter = new IntentFilter("com.brirebex.salienteye.RemoteMessage");
    // The receiver is registered only between onStart and onStop, so broadcasts arriving while
    // stopped are not applied to the list.
    filter.setPriority(3);
    registerReceiver(remoteMessageReceiver, filter);
  }

  @Override
  protected void onStop() {
    if (remoteMessageReceiver != null) {
      try {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is ignored here.
        unregisterReceiver(remoteMessageReceiver);
      } catch (IllegalArgumentException ex) {
      }
    }
    NetworkMonitor.removeListener(accountListener);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    if (billingHelper != null) {
      billingHelper.onDestroy();
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Billing gets the result first and consumes it when it returns true.
    if (billingHelper != null && billingHelper.onActivityResult(requestCode, resultCode, intent)) {
      return;
    }

    if (requestCode == REQUEST_RATE) {
      RateDialog.maybeShow(this, 15);
    }

  }

  /**
   * Request code for the image viewer; its result offers the rate dialog.
   */
  private static final int REQUEST_RATE = 15914;

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

}
