package com.brirebex.salienteyecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.brirebex.StandInHost;
import com.brirebex.salienteyecommon.api.EyeStateClient;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import backend.StandInBackend;

/** The API clients (issue 3): the refusals and clock sync that no screen test reaches, against the stand-in. */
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
        // Getting the app id may call the server, so it runs off the main thread.
        StandInHost.offMain(() -> AppInstance.getAppId(app));
    }

    private void logIn() throws Exception {
        backend.addAccount(email, "pw1");
        // The login call returns a code, and 10 is the value the test requires for this fresh
        // account.
        assertEquals(10, (int) StandInHost.offMain(() -> new LoginRequest().login(email, "pw1")));
    }

    /** Logs out through LogoutRequest, as the logout dialog does; the app keeps its token until told. */
    private static boolean logOutOnServer() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // The current session's token goes into the parameters, so the server ends the very
        // session the app still believes in.
        LoginRequest.addSessionParam(params);
        return StandInHost.offMain(() -> new LogoutRequest().logout(params));
    }

    @Test
    public void staleAppIdIsDroppedAndRefetched() throws Exception {
        AppInstance.reset();
        PrefUtils.setString(AppResources.ResourceStrings.preference_app_id, "app0_gone");
        // A stored id is returned as it is, without asking the server.
        assertEquals("app0_gone", AppInstance.getAppId(app));
        new EyeStateClient().getEyeState(app, "eye1", false);
        // The server does not know the stale id, and the client reacts by deleting it from the
        // preferences.
        assertNull(PrefUtils.getString(AppResources.ResourceStrings.preference_app_id, null));
        // With no stored id, the next call registers again and gets a new one.
        String fresh = StandInHost.offMain(() -> AppInstance.getAppId(app));
        assertNotNull(fresh);
        assertNotEquals("app0_gone", fresh);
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
        // Exactly one request is sent, and the server's reply to it is enough for the app to drop
        // its session.
        assertEquals(Arrays.asList("PUT /AppInstance"), StandInHost.requestsSince(from));
        assertFalse(LoginRequest.isLoggedIn());
    }

    @Test
    public void stillAliveReportEndsTheSessionTheServerDropped() throws Exception {
        logIn();
        logOutOnServer();
        int from = backend.requests().size();
        StandInHost.offMain(() -> {
            new StillAliveRequest().sendAlive(app, true);
            return null;
        });
        // The report goes out once a probe host (build/hosts: this machine, port 80) answered; its
        // login_invalid ends the session.
        assertTrue(StandInHost.requestsSince(from).contains("POST /StillAlive"));
        assertFalse(LoginRequest.isLoggedIn());
    }

    @Test
    public void stillAliveWithNoPushStateIsStillSent() throws Exception {
        logIn();
        int from = backend.requests().size();
        StandInHost.offMain(() -> {
            // A null push state does not stop the report from going out.
            new StillAliveRequest().sendAlive(app, null);
            return null;
        });
        assertTrue(StandInHost.requestsSince(from).contains("POST /StillAlive"));
    }

    @Test
    public void serverTimeCorrectsClockAndReportsLargeError() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One hour ahead, enough for the clock handler to report the difference in a dialog.
        backend.advanceTime(3600000);
        try {
            new ServerTimeClient().requestTimeSync(new TimeErrorHandler(activity));
            StandInHost.waitFor("the clock dialog", 10000, () -> ShadowDialog.getLatestDialog() != null);
            // After the sync the app's time follows the backend's, within five seconds.
            assertEquals(backend.now(), ServerTimeClient.getCurrentTime(), 5000);
        } finally {
            backend.advanceTime(-3600000);
            // Syncing again with no handler puts the app's clock back in line for later tests,
            // showing no dialog.
            StandInHost.offMain(() -> {
                new ServerTimeClient().requestTimeSync(null);
                return null;
            });
        }
        assertEquals(System.currentTimeMillis(), ServerTimeClient.getCurrentTime(), 5000);
    }
}
