package com.brirebex.salienteyecommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirebex.StandInHost;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.me.DeviceId;
import com.brirebex.salienteyecommon.me.SetUpService;
import com.brirebex.salienteyecommon.me.StillAliveService;
import com.brirebex.salienteyecommon.ui.UserOptionsActivity;
import com.brirebex.salienteyeremote.ui.EyesListActivity;
import com.brirebex.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

/** Accounts and device set-up (issue 4): jobs J2 to J6 through the app's screens, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * A password the strength check accepts; every account from `newAccount` uses it.
     */
    private static final String STRONG = "Violet-Harbor-Lantern-93";
    /**
     * Milliseconds each wait may take before the test fails.
     */
    private static final int WAIT = 20000;
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = StandInHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    // ------------------------------------------------------------------ J2 device set-up

    @Test
    public void startRegistersDeviceAndAppWithoutPrompt() throws Exception {
        // Requests already recorded by the backend, so only those sent from here on are checked.
        int before = backend.requests().size();
        EyesListActivity eyes = open().get();
        // Runs the set-up service the screen started, which does the device and app registration.
        StandInHost.runStarted(SetUpService.class);
        // `PUT /AppInstance` is what the wait looks for; the assertion after it checks that both
        // `POST` registrations were sent too.
        StandInHost.waitFor("the app registration", WAIT, () -> StandInHost.requestsSince(before).contains("PUT /AppInstance"));
        assertTrue(StandInHost.requestsSince(before).toString(),
                StandInHost.requestsSince(before).containsAll(Arrays.asList("POST /Device", "POST /AppInstance")));
        assertNotNull(PrefUtils.getString(ResourceStrings.preference_server_device_id, null));
        assertNotNull(PrefUtils.getString(ResourceStrings.preference_app_id, null));
        assertTrue(SetUpService.isRegistered());
        // No dialog at all: set-up succeeds without prompting the user.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, eyes.findViewById(Id.log_or_reg_layout).getVisibility());
    }

    @Test
    public void deviceIdAskedOnTheMainThreadRegistersTheDeviceOnce() throws Exception {
        int before = backend.requests().size();
        // Called on the test's main thread; the wait and pause that follow check that this leads
        // to exactly one device registration.
        DeviceId.getDeviceId(app);
        StandInHost.waitFor("the device id", WAIT,
                () -> PrefUtils.getString(ResourceStrings.preference_server_device_id, null) != null);
        // Gives a second, duplicate `POST /Device` time to arrive before counting.
        Thread.sleep(500);
        assertEquals(1, Collections.frequency(StandInHost.requestsSince(before), "POST /Device"));
    }

    @Test
    public void failedPushRegistrationShowsRetryPrompt() throws Exception {
        logIn(open().get(), newAccount(), STRONG);
        StandInHost.runStarted(SetUpService.class);
        // After login and set-up the service schedules an alarm whose action ends in ".live".
        StandInHost.waitFor("the keep-alive alarm", WAIT, () -> alarm(".live") != null);
        assertTrue(SetUpService.isRegistered());
        // the push channel test: the echo is sent, but no push comes back before the check
        fireAlarm(".live");
        // The fired alarm starts the still-alive service, which has to be run here to send the
        // echo and schedule the check.
        StandInHost.runStarted(StillAliveService.class);
        StandInHost.waitFor("the echo check's alarm", WAIT, () -> alarm(".echocheck") != null);
        fireAlarm(".echocheck");
        // With no push back before the check fires, the app counts itself as not registered for
        // pushes.
        assertFalse(SetUpService.isRegistered());

        Robolectric.buildActivity(EyesListActivity.class).setup();
        // The retry prompt only shows after the new screen has been idle for a while, so the main
        // looper is advanced 31 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(StandInHost.shownText(prompt),
                StandInHost.shownText(prompt).contains(app.getString(ResourceStrings.gcm_id_missing_message_new)));
        // The prompt's neutral button is the retry action.
        assertEquals(app.getString(ResourceStrings.retry), ((TextView) prompt.findViewById(Id.alert_neut)).getText());
    }

    // ------------------------------------------------------------------ J3 register

    @Test
    public void newUserRegistersAfterWeakPasswordIsRefused() throws Exception {
        EyesListActivity eyes = open().get();
        // The domain is misspelled on purpose so the form offers its typo hint.
        String email = "u" + System.nanoTime() + "@gmial.com";
        eyes.findViewById(Id.new_user_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, Id.login_email, email);
        TextView typo = form.findViewById(Id.login_typo_hint);
        assertEquals(View.VISIBLE, typo.getVisibility());
        // Tapping the hint puts the corrected address into the email field.
        typo.performClick();
        String fixed = email.replace("gmial", "gmail");
        assertEquals(fixed, ((EditText) form.findViewById(Id.login_email)).getText().toString());

        type(form, Id.login_password, "password1");
        type(form, Id.login_repeat, "password1");
        // A weak password, even repeated correctly, keeps OK disabled and the hint shows the worst
        // strength text.
        assertFalse(form.findViewById(Id.alert_pos).isEnabled());
        String hint = ((TextView) form.findViewById(Id.login_password_hint)).getText().toString();
        assertTrue(hint, hint.contains(app.getString(ResourceStrings.pass_worst)));

        type(form, Id.login_password, STRONG);
        type(form, Id.login_repeat, STRONG);
        // A strong password typed twice enables OK.
        assertTrue(form.findViewById(Id.alert_pos).isEnabled());
        form.findViewById(Id.alert_pos).performClick();
        Dialog reply = StandInHost.waitForDialog(app.getString(ResourceStrings.registration_successful_check_your_email), WAIT);
        // Registration makes the backend send one mail, of kind "auth", to the corrected address.
        assertEquals(Arrays.asList("auth"), backend.mails(fixed));
        // Only after the success dialog is acknowledged does the app count as logged in and hide
        // the log-in panel.
        reply.findViewById(Id.alert_pos).performClick();
        assertTrue(LoginRequest.isLoggedIn());
        assertEquals(View.GONE, eyes.findViewById(Id.log_or_reg_layout).getVisibility());
    }

    @Test
    public void registeringAnExistingUserShowsTheServerReply() throws Exception {
        String email = newAccount();
        EyesListActivity eyes = open().get();
        eyes.findViewById(Id.new_user_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, Id.login_email, email);
        type(form, Id.login_password, STRONG);
        type(form, Id.login_repeat, STRONG);
        form.findViewById(Id.alert_pos).performClick();
        StandInHost.waitForDialog(app.getString(ResourceStrings.username_already_exists), WAIT);
        assertFalse(LoginRequest.isLoggedIn());
    }

    // ------------------------------------------------------------------ J4 log in

    @Test
    public void existingUserLogsInAfterWrongPassword() throws Exception {
        String email = newAccount();
        // An eye on the account gives the list a name to wait for once login succeeds.
        backend.addEye(email, "Porch");
        EyesListActivity eyes = open().get();
        logIn(eyes, email, "not-my-password");
        Dialog error = StandInHost.waitForDialog(app.getString(ResourceStrings.bad_username_or_password), WAIT);
        assertFalse(LoginRequest.isLoggedIn());
        // Closing the error leaves the login form showing beneath it.
        error.findViewById(Id.alert_neut).performClick();
        // the form is shown again, under the error
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The form is the second-to-last shown dialog, just under the error that was closed.
        Dialog form = shown.get(shown.size() - 2);
        submit(form, email, STRONG);
        StandInHost.waitFor("the eyes list", WAIT, () -> StandInHost.shownText(eyes).contains("Porch"));
    }

    @Test
    public void unconfirmedEmailOffersToResendTheMail() throws Exception {
        String email = "u" + System.nanoTime() + "@mail.example";
        // Registration makes network calls, so it runs on its own thread and the test waits for it
        // with `join`.
        Thread registration = new Thread(() -> {
            try {
                new RegisterRequest().register(app, email, STRONG);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        registration.start();
        registration.join();
        // Drops the session that registration left, so the screen takes the log-in path and meets
        // the unconfirmed email.
        LoginRequest.clearAuthToken();
        EyesListActivity eyes = open().get();
        logIn(eyes, email, STRONG);
        Dialog notice = StandInHost.waitForDialog(app.getString(ResourceStrings.sorry_the_email_s_was_not_authenticated, email), WAIT);
        notice.findViewById(Id.not_auth_link).performClick();
        StandInHost.waitForDialog(app.getString(ResourceStrings.authentication_mail_resent_successfully, email), WAIT);
        // Two "auth" mails: the one sent at registration and the resent one.
        assertEquals(Arrays.asList("auth", "auth"), backend.mails(email));
    }

    @Test
    public void endedSessionAsksToLogInAgain() throws Exception {
        String email = newAccount();
        ActivityController<EyesListActivity> first = open();
        logIn(first.get(), email, STRONG);
        // Pausing and stopping puts the first screen in the background, as when the user leaves
        // the app.
        first.pause().stop();
        // 32 days on the server's clock, so the stored session is too old to renew.
        backend.advanceTime(TimeUnit.DAYS.toMillis(32));
        try {
            ActivityController<EyesListActivity> eyes = reopenWhenClockIsSynced(32);
            StandInHost.waitFor("the renewal's answer", WAIT, () -> !LoginRequest.isLoggedIn());
            // Pausing and resuming again is what makes the screen notice the ended session and
            // show its notice.
            eyes.pause().resume();
            Dialog notice = StandInHost.waitForDialog(app.getString(ResourceStrings.session_ended_please_login), WAIT);
            notice.findViewById(Id.alert_pos).performClick();
            // Accepting the notice opens the login form.
            assertNotNull(ShadowDialog.getLatestDialog().findViewById(Id.login_email));
        } finally {
            // Moves the clock back even when the test fails, so later tests run at normal time.
            backend.advanceTime(-TimeUnit.DAYS.toMillis(32));
        }
    }

    // ------------------------------------------------------------------ J5 password reset

    @Test
    public void loginFormSendsPasswordReset() throws Exception {
        String email = newAccount();
        EyesListActivity eyes = open().get();
        eyes.findViewById(Id.existing_user_button).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        type(form, Id.login_email, email);
        form.findViewById(Id.login_forgot_password).performClick();
        StandInHost.waitForDialog(app.getString(ResourceStrings.email_sent_click_the_link_in_the_email_to_reset_your_password), WAIT);
        assertEquals(Arrays.asList("reset"), backend.mails(email));
    }

    // ------------------------------------------------------------------ J6 log out, renewal

    @Test
    public void userOptionsLogsOut() throws Exception {
        String email = newAccount();
        EyesListActivity eyes = open().get();
        logIn(eyes, email, STRONG);
        eyes.findViewById(Id.userOptionsButtonNew).performClick();
        // The options screen is started for a result, which is handed back to the eyes screen
        // further down.
        Intent started = shadowOf(eyes).getNextStartedActivityForResult().intent;
        UserOptionsActivity options = Robolectric.buildActivity(UserOptionsActivity.class, started).setup().get();
        assertTrue(StandInHost.shownText(options).contains(email));
        int before = backend.requests().size();
        options.findViewById(Id.options_logout_button).performClick();
        // Logging out is confirmed in a dialog before the options screen finishes.
        ShadowDialog.getLatestDialog().findViewById(Id.alert_pos).performClick();
        assertTrue(options.isFinishing());
        assertFalse(LoginRequest.isLoggedIn());
        // The server is told about the logout after the app has already dropped its session
        // locally.
        StandInHost.waitFor("the logout", WAIT, () -> StandInHost.requestsSince(before).contains("POST /Logout"));
        // Returning the options screen's result is what makes the eyes screen show the log-in
        // panel again.
        shadowOf(eyes).receiveResult(started, shadowOf(options).getResultCode(), null);
        assertEquals(View.VISIBLE, eyes.findViewById(Id.log_or_reg_layout).getVisibility());
    }

    @Test
    public void sessionIsRenewedInTheBackground() throws Exception {
        String email = newAccount();
        ActivityController<EyesListActivity> first = open();
        logIn(first.get(), email, STRONG);
        first.pause().stop();
        // The token before the jump, so the wait can see it replaced.
        String token = PrefUtils.getString(ResourceStrings.client_auth_token, null);
        // 25 days on the server's clock, unlike the 32 in the ended-session test, so the session
        // is renewed instead.
        backend.advanceTime(TimeUnit.DAYS.toMillis(25));
        try {
            int before = backend.requests().size();
            reopenWhenClockIsSynced(25);
            // Renewal counts as done only when `PUT /Login` was sent and a different token was
            // stored.
            StandInHost.waitFor("the renewed session", WAIT, () -> StandInHost.requestsSince(before).contains("PUT /Login")
                    && !token.equals(PrefUtils.getString(ResourceStrings.client_auth_token, null)));
            assertTrue(LoginRequest.isLoggedIn());
        } finally {
            backend.advanceTime(-TimeUnit.DAYS.toMillis(25));
        }
    }

    /** Opens the app again after the server's clock moved on; back to it once it has synced its clock. */
    private ActivityController<EyesListActivity> reopenWhenClockIsSynced(int days) throws Exception {
        ActivityController<EyesListActivity> eyes = Robolectric.buildActivity(EyesListActivity.class).setup();
        // The app's clock must end up at least this far ahead; for 25 days that is 2,160,000,000
        // minus 3,600,000, or 2,156,400,000 ms, and the hour left out allows for timing drift.
        long ahead = TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(1);
        StandInHost.waitFor("the clock sync", WAIT, () -> ServerTimeClient.getCurrentTime() - System.currentTimeMillis() > ahead);
        // Cycling the screen through stop, restart and resume makes it run its start-up checks
        // again with the synced clock.
        return eyes.pause().stop().restart().start().resume();
    }

    // ------------------------------------------------------------------ helpers

    private String newAccount() {
        // `nanoTime` keeps each new account's email apart from those of earlier tests.
        String email = "u" + System.nanoTime() + "@mail.example";
        backend.addAccount(email, STRONG);
        return email;
    }

    private ActivityController<EyesListActivity> open() throws Exception {
        ActivityController<EyesListActivity> screen = Robolectric.buildActivity(EyesListActivity.class).setup();
        EyesListActivity eyes = screen.get();
        // The log-in panel only becomes visible after the screen has done its start-up work.
        StandInHost.waitFor("the log in panel", WAIT,
                () -> eyes.findViewById(Id.log_or_reg_layout).getVisibility() == View.VISIBLE);
        // the panel's buttons ignore taps within a second of the last one (and of the clock's start)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return screen;
    }

    private void logIn(EyesListActivity eyes, String email, String password) throws Exception {
        eyes.findViewById(Id.existing_user_button).performClick();
        // The login form is the latest dialog right after the button is tapped.
        submit(ShadowDialog.getLatestDialog(), email, password);
    }

    /** Fills the shown login form and presses OK; returns once the answer is in. */
    private static void submit(Dialog form, String email, String password) throws Exception {
        type(form, Id.login_email, email);
        type(form, Id.login_password, password);
        form.findViewById(Id.alert_pos).performClick();
        // The answer is in once the latest dialog is neither the form itself nor a progress dialog
        // still showing; if nothing new appears the wait runs out.
        StandInHost.waitFor("the login's answer", WAIT, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != form && !(latest instanceof ProgressDialog && latest.isShowing());
        });
    }

    private PendingIntent alarm(String actionEnd) {
        // Returns the first scheduled alarm whose intent action ends with the given text, or null
        // when there is none.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getAction().endsWith(actionEnd)) return alarm.operation;
        }
        return null;
    }

    private void fireAlarm(String actionEnd) throws Exception {
        // After sending, the main looper is run so the receiver handles the alarm before the test
        // goes on; an alarm that is not scheduled fails here with a null.
        alarm(actionEnd).send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }
}
