/*
 * Obtains and refreshes a server-assigned app id for this installation. getAppId checks the static
 * field, then the stored preference, and only then POSTs device data through fetchAppId, which
 * saves the returned id to preferences and hands it to queued callbacks. register and
 * updateRegistration send a PUT with the push id, debug flag and version code, first obtaining an
 * app id if none is stored. On the main thread both entry points start a background thread and
 * return at once, so network calls run elsewhere. reset clears the stored id, the cached field and
 * the login token together.
 */
package com.brirebex.salienteyecommon.me;

import android.content.Context;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.JsonUtils;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.BaseApplication;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.messaging.GcmIdProvider;
import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;
import com.brirebex.util.DebugState;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.HashSet;

public class AppInstance extends ApiRequest {

    /**
     * In-memory copy of the app id, shared by all instances and static methods; null means it is
     * not known yet.
     */
    private static String appId;
    /**
     * Error text of the latest fetchAppId attempt, set in its finally block; empty after a success
     * or after a reply without an app id.
     */
    public static String lastError = "";

    /**
     * Callbacks waiting for an app id; notifyCallbacks runs each one once after a successful fetch
     * and then forgets it.
     */
    static HashSet<AppIdCallback> pendingCallbacks = new HashSet<>();
    private static final String logTag = "a";


    public interface AppIdCallback {
        void onResult(Context context, String appId);
    }

    @Override
    public String getPath() {
        return "/AppInstance";
    }


    /**
     * Off the main thread this blocks on the network call. On the main thread it only starts a
     * background fetch and returns null, so callers must handle null and read the id later.
     */
    public static String getAppId(Context context) {

        if (appId != null)
            return appId;

        appId = PrefUtils.getString(ResourceStrings.preference_app_id, null);

        if (appId != null)
            return appId;

        if (DeviceUtils.isMainThread()) {
            fetchAppIdInBackground();

        } else {
            // One fetch at a time: a second one would replace the id that a login was just made with.
            synchronized (AppInstance.class) {
                // Checked again inside the lock because another thread may have fetched the id
                // while this one waited.
                if (appId == null) {
                    AppInstance appInstance = new AppInstance();
                    appInstance.fetchAppId(context);
                }
            }

            if (appId == null)
                Analytics.logError(logTag, "er_AppInstance");
        }

        return appId;
    }

    /**
     * A server code containing "invalid_device_hid" becomes localized text; any other code is
     * returned unchanged.
     */
    public static String localizeError(String errorCode, Context context) {

        if (errorCode.contains("invalid_device_hid")) {
            errorCode = context.getString(ResourceStrings.err_invalid_device_data);
        }

        return errorCode;
    }

    protected static void fetchAppIdInBackground() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Runs off the main thread, so getAppId takes its synchronized fetch branch.
                getAppId(AppContext.getContext());
            }
        };
        thread.start();
    }

    protected static void registerInBackground() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                AppInstance appInstance = new AppInstance();
                appInstance.updateRegistration(AppContext.getContext());
            }
        };
        thread.start();
    }

    public static void reset() {
        PrefUtils.removePreference(ResourceStrings.preference_app_id);
        appId = null;
        LoginRequest.clearAuthToken();
    }

    /**
     * Registration must not block the main thread, so there it is handed to a new thread; on other
     * threads it runs inline.
     */
    public static void register(Context context) {

        if (DeviceUtils.isMainThread()) {
            registerInBackground();

        } else {
            AppInstance appInstance = new AppInstance();
            appInstance.updateRegistration(context);
        }
    }

    protected void notifyCallbacks(Context context, String appId) {

        // The set is copied and cleared before any callback runs, so a callback that registers
        // itself again waits for the next fetch instead of running now.
        AppIdCallback[] callbacks = pendingCallbacks.toArray(new AppIdCallback[pendingCallbacks.size()]);
        pendingCallbacks.clear();
        int count = callbacks.length;

        for (int i = 0; i < count; i++) {
            callbacks[i].onResult(context, appId);
        }
    }

    /**
     * Makes no request when permissions are missing or the context is null; in both cases appId
     * and lastError are left unchanged.
     */
    protected void fetchAppId(Context context) {

        if (!PermissionHelper.hasAllPermissions(context))
            return;

        if (context == null) {
            Analytics.reportSafeError("ex_gai_" + logTag + ": null context", "", logTag);
            return;
        }

        String gcmId = GcmIdProvider.fetchGcmId();
        HashMap<String, String> params = new HashMap<>();

        params.put("h_id", DeviceUuid.getInstanceId(context));
        params.put("device_id", DeviceId.getDeviceId(context));
        // Both flags come from the application object, which must be a BaseApplication or the cast
        // throws.
        params.put("is_eye", Boolean.toString(((BaseApplication) context.getApplicationContext()).hasPushNotifications()));
        params.put("is_remote", Boolean.toString(((BaseApplication) context.getApplicationContext()).hasLogin()));

        // gcm_id is sent only when a non-empty push id is available.
        if (!StringUtils.isNullOrEmpty(gcmId))
            params.put("gcm_id", gcmId);

        params.put("app_version", Integer.toString(AppContext.getVersionCode()));
        String error = null;

        try {
            HttpHelper.TextResult response = HttpHelper.fetchResult(buildUrl(), "POST", params);

            if (response != null) {
                if (response.isSuccess()) {
                    // The id is stored and callbacks run only when "app_id" is present; a success
                    // reply without it leaves appId null and sets no error.
                    appId = JsonUtils.extractJsonValueLogged(response.body, "app_id");

                    if (appId != null) {
                        PrefUtils.setString(ResourceStrings.preference_app_id, appId);
                        notifyCallbacks(context, appId);
                    }

                } else {
                    // Error text is the body, else errorBody, else the status message, whichever
                    // is first non-null.
                    error = response.body != null ? response.body : response.errorBody != null ? response.errorBody : response.statusMessage;
                    appId = null;
                }

            } else {
                Analytics.reportSafeError("ex_gai_" + logTag + ": null response", "", logTag);
            }

        } catch (Exception ex) {
            // A failure while offline is recorded as a fixed message and not logged as an
            // exception.
            if (!NetworkMonitor.isConnected()) {
                error = "No Internet Connection";
            } else {
                Analytics.logException("ex_gai_" + logTag, ex);
                error = ex.getMessage();
            }

        } finally {
            // Runs on every outcome, so lastError reflects the latest attempt.
            synchronized (lastError) {
                lastError = error != null ? error : "";
            }

            if (error != null) {

                Analytics.reportSafeError("er_" + getPath(), error, logTag);

                // This server reply drops the device id and requests a new one; DeviceId.reset
                // also clears the app id and login token through AppInstance.reset.
                if (error.contains("invalid_device_hid")) {
                    DeviceId.reset();
                    DeviceId.getDeviceId(context);
                }
            }
        }
    }

    /**
     * Returns true only when the PUT succeeds and its reply, or that reply's "response_val",
     * contains "OK"; every failure returns false.
     */
    protected boolean updateRegistration(Context context) {

        String appId = PrefUtils.getString(ResourceStrings.preference_app_id, null);

        if (appId == null) {
            getAppId(context);

            // Reads the static field because the local appId shadows it and stays null after the
            // fetch.
            if (AppInstance.appId == null)
                return false;
        }

        HashMap<String, String> params = buildParams(context);

        String gcmId = GcmIdProvider.fetchGcmId();

        if (!StringUtils.isNullOrEmpty(gcmId))
            params.put("gcm_id", gcmId);

        // Version code and debug flag go with every PUT, so the server sees the build running now.
        params.put("test_app", Boolean.toString(DebugState.isDebuggable));
        params.put("app_version", Integer.toString(AppContext.getVersionCode()));

        try {
            HttpHelper.TextResult response = HttpHelper.fetchResult(buildUrl(), "PUT", params);

            if (response == null) {
                return false;
            }

            if (response.isSuccess()) {
                String body = response.body;

                if (body != null) {
                    // JSON replies are scanned for "extra_msgs" entries equal to "login_invalid",
                    // which clear the login token. "response_val" then replaces the body, so
                    // {"response_val":"OK"} counts as success, and so does a plain-text "OK".
                    if (body.startsWith("{")) {

                        String extraMessages = JsonUtils.extractJsonValue(body, "extra_msgs");

                        if (extraMessages != null) {
                            try {
                                JSONArray jsonArray = new JSONArray(extraMessages);

                                for (int i = 0; i < jsonArray.length(); ++i) {

                                    Object message = jsonArray.get(i);

                                    if (message.equals("login_invalid"))
                                        LoginRequest.clearAuthToken();
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        String responseValue = JsonUtils.extractJsonValue(body, "response_val");

                        if (responseValue != null)
                            body = responseValue;
                    }

                    if (body.contains("OK"))
                        return true;
                }

            } else {
                // The error body is preferred over the body. An "invalid_device_hid" reply also
                // resets the device id, which registers again and clears the app id.
                String error = response.errorBody;
                if (error == null) {
                    error = response.body;
                }

                if (error == null) {
                    Analytics.logError(logTag, "/PUT-" + response.statusCode + " - " + response.statusMessage);
                } else if (error.contains("invalid_device_hid")) {
                    Analytics.logError(logTag, error);
                    DeviceId.reset();
                } else {
                    Analytics.logError(logTag, error);
                }
                return false;
            }

            return false;

        } catch (Exception ex) {
            Analytics.logException(getPath(), ex);
        }

        return false;
    }
}
