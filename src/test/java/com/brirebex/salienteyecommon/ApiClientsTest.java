package com.brirebex.salienteyecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.DatabaseUtils;

import com.android.volley.toolbox.Volley;
import com.brirebex.StandInHost;
import com.brirebex.salienteye.network.EventUrls;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.api.CommandClient;
import com.brirebex.salienteyecommon.api.CommandResponseClient;
import com.brirebex.salienteyecommon.api.EyeStateClient;
import com.brirebex.salienteyecommon.api.RetryingArrayRequest;
import com.brirebex.salienteyecommon.feedback.FeedbackClient;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.me.DeviceId;
import com.brirebex.salienteyecommon.messaging.EmailCheckRequest;
import com.brirebex.salienteyecommon.messaging.NotifyByEmailRequest;
import com.brirebex.salienteyeremote.EventsClient;
import com.brirebex.util.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.StandInBackend;

/** The API clients (issue 3): each call that a job rests on, made by the app's own client against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientsTest {
    private StandInBackend backend;
    private Application app;
    private String email;

    @Before
    public void setUp() throws Exception {
        backend = StandInHost.start();
        app = RuntimeEnvironment.getApplication();
        email = "u" + System.nanoTime() + "@mail.example";
        AppInstance.reset(); // a fresh app instance, whatever an earlier test left in memory
        StandInHost.offMain(() -> AppInstance.getAppId(app));
    }

    private void logIn() throws Exception {
        backend.addAccount(email, "pw1");
        assertEquals(10, (int) StandInHost.offMain(() -> new LoginRequest().login(email, "pw1")));
    }

    /** Logs out through LogoutRequest, as the logout dialog does; the app keeps its token until told. */
    private static boolean logOutOnServer() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        LoginRequest.addSessionParam(params);
        return StandInHost.offMain(() -> new LogoutRequest().logout(params));
    }

    private static String sessionToken() {
        HashMap<String, String> params = new HashMap<>();
        LoginRequest.addSessionParam(params);
        return params.get("session_token");
    }

    @Test
    public void registersDeviceThenAppInstance() throws Exception {
        String oldApp = AppInstance.getAppId(app);
        int from = backend.requests().size();
        String newApp = StandInHost.offMain(() -> {
            DeviceId.reset();
            return AppInstance.getAppId(app);
        });
        assertNotNull(newApp);
        assertNotEquals(oldApp, newApp);
        assertTrue(DeviceId.getDeviceId(app).startsWith("dev"));
        assertEquals(Arrays.asList("POST /Device", "POST /AppInstance"), StandInHost.requestsSince(from));
    }

    @Test
    public void staleAppIdIsDroppedAndRefetched() throws Exception {
        AppInstance.reset();
        PrefUtils.setString(AppResources.ResourceStrings.preference_app_id, "app0_gone");
        assertEquals("app0_gone", AppInstance.getAppId(app));
        new EyeStateClient().getEyeState(app, "eye1", false);
        assertNull(PrefUtils.getString(AppResources.ResourceStrings.preference_app_id, null));
        String fresh = StandInHost.offMain(() -> AppInstance.getAppId(app));
        assertNotNull(fresh);
        assertNotEquals("app0_gone", fresh);
    }

    @Test
    public void loginRenewAndLogout() throws Exception {
        logIn();
        String first = sessionToken();
        assertEquals(1, (int) StandInHost.offMain(() -> new LoginRequest().login(email, "wrong")));
        assertTrue(StandInHost.offMain(() -> new LoginRequest().renew(app)));
        assertNotEquals(first, sessionToken());
        assertTrue(logOutOnServer());
        assertFalse(StandInHost.offMain(() -> new LoginRequest().renew(app)));
        assertTrue(LoginRequest.loginRequired);
        assertFalse(LoginRequest.isLoggedIn());
    }

    @Test
    public void appInstanceUpdateEndsSessionTheServerDropped() throws Exception {
        logIn();
        logOutOnServer();
        int from = backend.requests().size();
        StandInHost.offMain(() -> {
            AppInstance.register(app);
            return null;
        });
        assertEquals(Arrays.asList("PUT /AppInstance"), StandInHost.requestsSince(from));
        assertFalse(LoginRequest.isLoggedIn());
    }

    @Test
    public void registerResendAuthAndPasswordReset() throws Exception {
        assertEquals(10, new RegisterRequest().register(app, email, "pw1"));
        assertTrue(LoginRequest.isLoggedIn());
        assertEquals(4, new RegisterRequest().register(app, email, "pw2"));
        assertEquals(10, new ResendAuthRequest().resendAuth(app, email));
        assertEquals(1, new ResendAuthRequest().resendAuth(app, "nobody" + email));
        assertTrue(new PasswordResetClient().requestPasswordReset(app, email));
        assertEquals(Arrays.asList("auth", "auth", "reset"), backend.mails(email));
    }

    @Test
    public void stillAliveAfterNetworkProbes() throws Exception {
        logIn();
        logOutOnServer();
        int from = backend.requests().size();
        StandInHost.offMain(() -> {
            new StillAliveRequest().sendAlive(app, true);
            return null;
        });
        // The report goes out only when a probe host (build/hosts: this machine, port 80) answered OK;
        // its login_invalid ends the session.
        assertTrue(StandInHost.requestsSince(from).contains("POST /StillAlive"));
        assertTrue(PrefUtils.getLong(AppResources.ResourceStrings.timestamp_slive_sent, 0) > 0);
        assertFalse(LoginRequest.isLoggedIn());
    }

    @Test
    public void commandRepliesAndEyeState() throws Exception {
        logIn();
        String eye = backend.addEye(email, "Porch");
        String sent = new CommandClient().sendCommand(app, eye, "start", null);
        String commandId = new JSONObject(sent).getString("command_id");
        JSONObject reply = new CommandResponseClient().getCommandResponse(app, commandId);
        assertEquals("starting", reply.getString("response"));
        assertFalse(reply.getBoolean("response_done"));
        long time = reply.getLong("response_time");
        reply = new CommandResponseClient().getCommandResponse(app, commandId);
        assertTrue(reply.getBoolean("response_done"));
        assertTrue(reply.getLong("response_time") > time);
        JSONObject state = new EyeStateClient().getEyeState(app, eye, true);
        assertEquals("armed", state.getString("state"));
        assertTrue(state.getString("picture").startsWith("http"));
        assertTrue(new CommandClient().deleteCommand(app, commandId));
    }

    @Test
    public void eventsPagesWatchedAndDeleted() throws Exception {
        logIn();
        String eye = backend.addEye(email, "Porch");
        String oldest = backend.addEvent(eye, 1);
        backend.addEvent(eye, 1);
        String newest = backend.addEvent(eye, 2);
        EventsClient events = new EventsClient();
        JSONArray page = new JSONObject(events.fetchPage(app, 0, 2, "timestamp", true).body).getJSONArray("events");
        assertEquals(2, page.length());
        assertEquals(newest, page.getJSONObject(0).getString("event_id"));
        page = new JSONObject(events.fetchPage(app, 2, 2, "timestamp", true).body).getJSONArray("events");
        assertEquals(oldest, page.getJSONObject(0).getString("event_id"));

        assertEquals(newest, new EventClient().fetchEvent(newest, app).getString("event_id"));
        assertTrue(new EventClient().markEventWatchedById(app, EventUrls.parseEventId(newest)));
        assertTrue(backend.isWatched(newest));

        HttpHelper.TextResult res = events.deleteEvents(app, Arrays.asList(oldest, newest), "wrong");
        assertFalse(res.isSuccess());
        assertEquals("bad_username_password", ApiRequest.parseErrorCode(res.errorBody));
        assertTrue(events.deleteEvents(app, Arrays.asList(oldest, newest), "pw1").isSuccess());
        assertFalse(backend.hasEvent(newest));
    }

    @Test
    public void storeItemsThroughVolley() throws Exception {
        AtomicReference<JSONArray> items = new AtomicReference<>();
        Volley.newRequestQueue(app).add(new RetryingArrayRequest(new StoreItemsRequest().getStoreItems(), items::set, null));
        StandInHost.waitFor("the store items", 10000, () -> items.get() != null);
        JSONObject first = items.get().getJSONObject(0);
        assertFalse(first.getString("title").isEmpty());
        assertTrue(first.getString("image_url").startsWith("http"));
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        assertTrue(StandInHost.offMain(() -> new FeedbackClient().sendFeedback(app, "Hi", "It works", email, true)));
        List<Map<String, String>> all = backend.feedback();
        Map<String, String> sent = all.get(all.size() - 1);
        assertEquals(email, sent.get("from"));
        assertTrue(new JSONObject(sent.get("device_data_json")).has("AppVersion"));
    }

    @Test
    public void bounceReportsAreStored() throws Exception {
        String bounced = "b" + email;
        backend.bounceEmail(bounced);
        BouncedEmailsDbHelper db = new BouncedEmailsDbHelper(app);
        new EmailCheckRequest(db).checkEmails(app, email + "," + bounced);
        StandInHost.waitFor("the bounce report", 10000, () -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(),
                BouncedEmailsDbHelper.TABLE, "email=?", new String[]{bounced}) == 1);
        backend.bounceEmail("c" + email);
        HashMap<String, String> params = ApiRequest.buildParams(app);
        params.put("emails", "c" + email);
        assertTrue(new NotifyByEmailRequest(db).send(params));
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), BouncedEmailsDbHelper.TABLE));
    }

    @Test
    public void versionFileOverHttpsPromptsUpdate() throws Exception {
        StandInHost.serveHttps();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        backend.setVersion(999, "9.9");
        try {
            new VersionChecker(activity, true).checkForUpdate();
            StandInHost.waitFor("the update prompt", 10000, () -> ShadowDialog.getLatestDialog() != null);
        } finally {
            backend.setVersion(1, "1.0");
        }
        assertTrue(backend.requests().contains("GET /remote.ver"));
    }

    @Test
    public void serverTimeCorrectsClockAndReportsLargeError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        backend.advanceTime(3600000);
        try {
            new ServerTimeClient().requestTimeSync(new TimeErrorHandler(activity));
            StandInHost.waitFor("the clock dialog", 10000, () -> ShadowDialog.getLatestDialog() != null);
            assertEquals(backend.now(), ServerTimeClient.getCurrentTime(), 5000);
        } finally {
            backend.advanceTime(-3600000);
            StandInHost.offMain(() -> {
                new ServerTimeClient().requestTimeSync(null);
                return null;
            });
        }
        assertEquals(System.currentTimeMillis(), ServerTimeClient.getCurrentTime(), 5000);
    }
}
