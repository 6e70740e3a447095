/*
 * Handles login, session storage and session renewal against the /Login path. Session state
 * (username, token, expiry) lives in static fields backed by preferences. The getters load a field
 * from preferences when it is null or negative, and saveSession writes to both. login posts
 * credentials and maps the server's error text to small integer codes. renewInBackground checks
 * shouldRenew and runs renew off the main thread; renew PUTs the current session to extend it, or
 * clears the token and sets loginRequired when the server rejects it.
 */
package com.brirebex.salienteyecommon;

import android.content.Context;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.me.DeviceId;
import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an authentication request to the server and stores the resulting session.
 */
public class LoginRequest extends ApiRequest {
    private static final String logTag = "i";

    private static String username;
    private static String authToken;
    /**
     * Set only from a successful session response; -1 means none has been received in this
     * process.
     */
    private static long emailAuthNeededTill = -1;
    /**
     * -1 means not yet loaded, and getAuthExpiration then reads the stored value.
     */
    private static long authExpiration = -1;
    /**
     * Set to true when a renewal is rejected as login required, invalid or expired. login clears
     * it, and so does a successful renewal response.
     */
    public static boolean loginRequired;
    /**
     * Server-time stamp of the last login or renewal attempt. shouldRenew uses it to keep renewals
     * at least three hours apart.
     */
    static long lastRenewTime = -1;

    @Override
    public String getPath() {
        return "/Login";
    }

    public static void setUsername(String username) {
        PrefUtils.setString(AppResources.ResourceStrings.client_username, username);
        LoginRequest.username = username;
    }

    /**
     * Returns false and stores nothing when the body is null or has no session_token. Throws
     * JSONException when the body is not JSON. On success it writes the token, username and expiry
     * to preferences and to the static fields.
     */
    protected static boolean saveSession(String username, HttpHelper.TextResult res) throws JSONException {
        if (res.body == null) {
            return false;
        }

        JSONObject respObj = new JSONObject(res.body);
        String sessionToken = respObj.optString("session_token");
        if (StringUtils.isNullOrEmpty(sessionToken)) {
            return false;
        }

        PrefUtils.setString(AppResources.ResourceStrings.client_auth_token, sessionToken);
        PrefUtils.setString(AppResources.ResourceStrings.client_username, username);
        LoginRequest.username = username;
        authToken = sessionToken;
        emailAuthNeededTill = respObj.optLong("email_auth_needed_till", -1);
        // Without an expiration_timestamp, the expiry defaults to the current server time plus one
        // year, 31,536,000,000 ms.
        authExpiration = respObj.optLong("expiration_timestamp", ServerTimeClient.getCurrentTime() + 365L * 24L * 60L * 60L * 1000L);
        PrefUtils.setLong(AppResources.ResourceStrings.auth_token_expiration, authExpiration);

        return true;
    }

    /**
     * Only session_token is added. The username must be present but is not sent. When either value
     * is missing, params is left untouched and the method returns false.
     */
    public static boolean addSessionParam(HashMap<String, String> params) {
        String sessionToken = getAuthToken();
        String username = getUsername();
        if (sessionToken == null || username == null) {
            return false;
        }
        params.put("session_token", sessionToken);

        return true;
    }

    protected static long getEmailAuthNeededTill() {
        return emailAuthNeededTill;
    }

    protected static long getAuthExpiration() {
        if (authExpiration < 0) {
            authExpiration = PrefUtils.getLong(AppResources.ResourceStrings.auth_token_expiration, -1);
        }
        return authExpiration;
    }

    public static boolean shouldRenew() {
        if (!isLoggedIn()) {
            return false;
        }
        final long currentTime = ServerTimeClient.getCurrentTime();

        // Renews when expiry is less than seven days (604,800,000 ms) away and the last renewal
        // was over three hours ago. For example, an expiry 5 days away with the last renewal 4
        // hours ago gives true. A stored expiry of -1 counts as about to expire.
        return getAuthExpiration() - currentTime < 86400l * 1000l * 7 && // about to expire
                currentTime - lastRenewTime > 3L * 60 * 60 * 1000; // last renewal was not just now
    }

    public static String getUsername() {
        if (username == null) {
            username = PrefUtils.getString(AppResources.ResourceStrings.client_username, null);
        }
        return username;
    }

    public static boolean isLoggedIn() {
        // Both the token and the username must be present, and each is read from preferences on
        // first access.
        return getAuthToken() != null && getUsername() != null;
    }

    /**
     * Clears only the token; the username and expiry stay stored. isLoggedIn therefore turns false
     * while getUsername still returns the old name.
     */
    public static void clearAuthToken() {
        PrefUtils.setString(AppResources.ResourceStrings.client_auth_token, null);
        authToken = null;
    }

    private static String getAuthToken() {
        if (authToken == null) {
            authToken = PrefUtils.getString(AppResources.ResourceStrings.client_auth_token, null);
        }
        return authToken;
    }

    /**
     * Sends credentials to the server and returns if authentication is ok.
     *
     * @param username           the user's email address
     * @param passwordEncrypted  the user's encrypted password
     * @return  status code. 10 == OK
     */
    public int login(String username, String passwordEncrypted) throws IOException, JSONException {
        // Stamping lastRenewTime here stops shouldRenew from starting a renewal for three hours
        // after any login attempt, including a failed one.
        loginRequired = false;
        lastRenewTime = ServerTimeClient.getCurrentTime();
        // The username is stored before the request only when no session exists; on success,
        // saveSession stores it again.
        if (!isLoggedIn()) {
            setUsername(username);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("email", username);
        params.put("password", passwordEncrypted);
        // Asks for a 31-day token, which is 2,678,400 seconds.
        params.put("token_duration_seconds", Long.toString(TimeUnit.DAYS.toSeconds(31)));
        params.put("lang", Locale.getDefault().getLanguage());
        addDeviceParams(AppContext.getInstance(), params);


        HttpHelper.TextResult res = HttpHelper.fetchResult(buildUrl(), "POST", params);
        int errorCode;
        if (res.isSuccess()) {
            // 10 means a session was saved; 0 means a success response that carried no usable
            // session token.
            return saveSession(username, res) ? 10 : 0;

        } else {
            String errMsg = res.errorBody;
            if (errMsg == null) {
                errMsg = res.body;
            }
            // With no body there is no text to match, so the HTTP status is thrown as an
            // IOException.
            if (errMsg == null) {
                Analytics.logError("er_login", res.statusCode + " - " + res.statusMessage);
                throw new IOException(res.statusCode + " - " + res.statusMessage);
            }

            // Known errors map to codes: 1 for bad credentials, 2 for an unverified email, and 3
            // for an invalid device id after that id is reset. An invalid app or session resets
            // the app instance and throws, and so does any unrecognised message.
            if (errMsg.contains("bad_username_password")) {
                errorCode = 1;
            } else if (errMsg.contains("email_not_authenticated")) {
                errorCode = 2;
            } else if (errMsg.contains("invalid_app_or_session")) {
                AppInstance.reset(); // assume current App id is invalid
                throw new IOException(res.statusCode + " - " + res.statusMessage);
            } else if (errMsg.contains("invalid_device_hid")) {
                // the device id is invalid
                DeviceId.reset();
                errorCode = 3;
            } else {
                Analytics.logError("er_login", errMsg);
                throw new IOException(errMsg);
            }
        }
        return errorCode;
    }

    /**
     * Renews the session in the background when it expires within a week.
     */
    public void renewInBackground(Context context) {
        if (shouldRenew()) {
            // The application context is captured, so the background task does not keep a
            // reference to an activity.
            final Context appContext = context.getApplicationContext();
            // Stamped before the task starts, so a second call before it runs does not start
            // another renewal, and because renew returns before stamping when not logged in.
            lastRenewTime = ServerTimeClient.getCurrentTime();
            DeviceUtils.runOffMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        renew(appContext);
                    } catch (Exception ex) {
                        // Failures are only logged, and the caller gets no result back.
                        Analytics.logException("ex_renew", ex);
                    }
                }
            });
        }
    }

    /**
     * Renews the session token. If the session is no longer valid a new login is required.
     *
     * @return true  if renewal succeeded
     * @throws IOException
     */
    protected boolean renew(Context context) throws IOException {
        if (!isLoggedIn()) {
            // not authenticated, no need to try to renew
            return false;
        }
        // Stamped again, so a direct call to renew also counts toward shouldRenew's three-hour
        // gap.
        lastRenewTime = ServerTimeClient.getCurrentTime();

        // buildParams supplies the device params and the current session_token, which the server
        // extends.
        HashMap<String, String> params = buildParams(context);
        params.put("token_duration_seconds", Long.toString(TimeUnit.DAYS.toSeconds(31)));

        HttpHelper.TextResult res = HttpHelper.fetchResult(buildUrl(), "PUT", params);
        if (res.isSuccess()) {
            boolean success = false;
            try {
                // Uses the static username, which isLoggedIn has just loaded, so the stored name
                // is kept. loginRequired is cleared even when saveSession returns false.
                success = saveSession(username, res);
                loginRequired = false;
            } catch (JSONException ex) {
                Analytics.logException("ex_renew", ex);
            }
            return success;

        } else {
            String errMsg = res.errorBody;
            if (errMsg == null) {
                errMsg = res.body;
            }
            if (errMsg != null) {
                // Any of these three errors ends the session locally, while other errors leave the
                // token in place. handleErrorMessage then also resets any device or app id named
                // in the text.
                if (errMsg.contains("login_required") || errMsg.contains("login_invalid") || errMsg.contains("login_expired")) {
                    clearAuthToken();
                    loginRequired = true;
                }
                handleErrorMessage(errMsg);
                Analytics.logError(logTag, "er_renew_login_err");
            }
            return false;
        }
    }
}
