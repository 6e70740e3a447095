/*
 * Robolectric tests that drive the app's push-message handling, the keep-alive alarm, the version
 * check that offers an update, and the notify-user mail service against the backend that
 * StandInHost.start() returns. Most tests first register the push token through tokenRefreshed and
 * sign in a new account through signedInOwnerOfEye. Progress is measured in two ways. One is the
 * backend's request list, counted before an action and read after it through
 * StandInHost.requestsSince(mark). The other is polling of notifications, screen text, dialogs or
 * the bounce table through waitFor. Tests that change the served version put back version 1, "1.0"
 * in a finally block, whether or not their assertions pass.
 */
package com.brirebex.salienteyecommon.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.brirebex.StandInHost;
import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.salienteyecommon.BouncedEmailsDbHelper;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.api.CommandClient;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.me.StillAliveReceiver;
import com.brirebex.salienteyecommon.me.StillAliveService;
import com.brirebex.salienteyecommon.ui.green.AlertDialog2;
import com.brirebex.salienteyeremote.ui.EyesListActivity;
import com.brirebex.salienteyeremote.ui.NewActivityEvents;
import com.brirebex.util.PrefUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.StandInBackend;

/** J14-J17: pushed messages, keep-alive, update check, mail notify service. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Set in setUp for every test; tests add accounts, eyes, events and bounces to it and read the
     * requests it received.
     */
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = StandInHost.start();
        app = RuntimeEnvironment.getApplication();
        StandInHost.deliverPushes();
    }

    /**
     * Wraps the condition so that StandInHost.runStartedServices is called before every
     * evaluation, letting work handed to a started service by a push or an alarm run between
     * checks; every caller gets the same 15000 ms limit.
     */
    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        StandInHost.waitFor(what, 15000, () -> {
            StandInHost.runStartedServices();
            return condition.call();
        });
    }

    /**
     * Reads all notifications from the shadow of the system NotificationManager; an earlier
     * notification in the same test also counts toward emptiness and size.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The push token refresh as Firebase starts it: the app registers with its token. */
    private void tokenRefreshed() throws Exception {
        // The request count before the service starts, so requestsSince(mark) sees only what this
        // refresh caused.
        int mark = backend.requests().size();
        // Starts the token service with the instance-ID event intent; afterwards a PUT
        // /AppInstance must appear and the stored gcm_reg_id pref must equal the current Firebase
        // token.
        Robolectric.buildService(SEFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
        waitFor("the app's registration", () -> StandInHost.requestsSince(mark).contains("PUT /AppInstance"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), PrefUtils.getString(AppResources.ResourceStrings.gcm_reg_id, null));
    }

    /** A new user with one eye, signed in on this app, whose push token went out with the token refresh. */
    private String signedInOwnerOfEye(String eyeName) throws Exception {
        // nanoTime makes each address unique, so the account never collides with one made by an
        // earlier test.
        String email = "u" + System.nanoTime() + "@mail.example";
        backend.addAccount(email, "pw-123456");
        String eye = backend.addEye(email, eyeName);
        // The token refresh runs before the login, which is done off the main thread and must
        // return 10 for the test to go on.
        tokenRefreshed();
        assertEquals(10, (int) StandInHost.offMain(() -> new LoginRequest().login(email, "pw-123456")));
        return eye;
    }

    @Test
    public void pushedAlarmWithNoScreenOpenShowsANotificationThatOpensTheEvent() throws Exception {
        String eye = signedInOwnerOfEye("Porch");
        StandInHost.offMain(() -> new CommandClient().sendCommand(app, eye, "start", null));
        // The backend must report the eye as "armed" before the event is added.
        waitFor("the eye armed", () -> "armed".equals(backend.eyeState(eye)));
        // The event id is kept to check that the notification's intent carries it as event_param.
        String event = backend.addEvent(eye, 1);
        waitFor("the notification", () -> !notifications().isEmpty());

        Notification n = notifications().get(0);
        assertTrue(shadowOf(n).getContentText().toString().contains("Porch"));
        // Sending the content intent acts as a tap; the activity it starts must be
        // NewActivityEvents for that event.
        n.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewActivityEvents.class.getName(), opened.getComponent().getClassName());
        assertEquals(event, opened.getStringExtra("event_param"));
    }

    @Test
    public void withTheListOpenAPushedStateUpdatesTheRowAndNoNotificationIsShown() throws Exception {
        String eye = signedInOwnerOfEye("Garden");
        EyesListActivity list = Robolectric.buildActivity(EyesListActivity.class).setup().get();
        waitFor("the eye's row", () -> StandInHost.shownText(list).contains("Garden"));
        StandInHost.offMain(() -> new CommandClient().sendCommand(app, eye, "start", null));
        waitFor("the row armed", () -> StandInHost.shownText(list).contains("Armed"));
        // a command's responses arrive by push only (the screen polls only for its own commands)
        StandInHost.offMain(() -> new CommandClient().sendCommand(app, eye, "get_picture", null));
        // looked up each time: a reload of the list may bind the eye to a new row
        waitFor("the pushed picture in the row", () ->
                list.findViewById(com.brirebex.salienteyeremote.R.id.enlarge_icon).getVisibility() == View.VISIBLE);
        backend.addEvent(eye, 1);
        waitFor("the row in alarm", () -> StandInHost.shownText(list).contains("Motion detected!"));
        // the screen's receiver handled it and ended the broadcast: one notification, not a second from EyeStateReceiver
        waitFor("the notification", () -> !notifications().isEmpty());
        // Exactly one, so a second notification for the same alarm fails the test.
        assertEquals(1, notifications().size());
    }

    @Test
    public void aMessageForTheEyeAppIsIgnoredAndOneWithoutAnEyeIdStillNotifies() throws Exception {
        signedInOwnerOfEye("Shed");
        Map<String, String> data = new HashMap<>();
        data.put("type", "eye_state");
        data.put("for_app", "for_eye");
        // The payload a push would carry; for_app "for_eye" addresses the other app, so nothing
        // may be shown.
        data.put("eye_state", "{\"state\":\"alarm\",\"name\":\"Shed\"}");
        assertTrue(FirebaseMessaging.getInstance().deliver(app, FirebaseInstanceId.getInstance().getToken(), data));
        // No waitFor here, because the check is that nothing happens: services and the main looper
        // are run once by hand, then emptiness is asserted.
        StandInHost.runStartedServices();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        // the same message for this app notifies, though it names no eye, and opens the list
        data.put("for_app", "for_remote");
        FirebaseMessaging.getInstance().deliver(app, FirebaseInstanceId.getInstance().getToken(), data);
        waitFor("the notification", () -> !notifications().isEmpty());
        notifications().get(0).contentIntent.send();
        assertEquals(EyesListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keepAliveAlarmSendsTheEchoAnswersItAndReportsAlive() throws Exception {
        tokenRefreshed();
        StillAliveReceiver.scheduleLiveAlarm(app);
        ShadowAlarmManager.ScheduledAlarm live = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The keep-alive alarm must repeat every 1800000 ms, that is 30 minutes.
        assertEquals(1800000L, live.interval);
        int mark = backend.requests().size();
        // Fires the alarm's PendingIntent directly instead of advancing the clock.
        live.operation.send();
        waitFor("the alive report", () -> StandInHost.requestsSince(mark).contains("POST /StillAlive"));
        // the echo went out, came back by push, was answered, and its answer confirmed by push
        List<String> sent = StandInHost.requestsSince(mark);
        // Counts POST /GCMEcho requests before the first POST /StillAlive; for [PUT /AppInstance,
        // POST /GCMEcho, POST /GCMEcho, POST /StillAlive] the sublist holds indexes 0 to 2 and the
        // count is 2. The static echoPending flag must then be cleared.
        assertEquals(2, sent.subList(0, sent.indexOf("POST /StillAlive")).stream().filter("POST /GCMEcho"::equals).count());
        assertTrue(!StillAliveService.echoPending);
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialog() throws Exception {
        StandInHost.serveHttps();
        // Version 2 is served, newer than the app's own.
        backend.setVersion(2, "2.0");
        try {
            EyesListActivity list = Robolectric.buildActivity(EyesListActivity.class).setup().get();
            waitFor("the update dialog", () -> updateDialog() != null);
            updateDialog().findViewById(AlertDialog2.POSITIVE_BUTTON_ID).performClick();
            Intent store = shadowOf(list).getNextStartedActivity();
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        } finally {
            backend.setVersion(1, "1.0");
        }
    }

    @Test
    public void anOlderVersionIsIgnored() throws Exception {
        StandInHost.serveHttps();
        backend.setVersion(0, "0.9");
        try {
            int mark = backend.requests().size();
            Robolectric.buildActivity(EyesListActivity.class).setup();
            waitFor("the version check", () -> StandInHost.requestsSince(mark).contains("GET /remote.ver"));
            // No event marks the absence of a dialog, so once the version request is seen, waitFor
            // is used as a one-second pause for its answer before asserting that no dialog is
            // shown.
            long settled = System.currentTimeMillis() + 1000;
            waitFor("its answer", () -> System.currentTimeMillis() > settled);
            assertEquals(null, updateDialog());
        } finally {
            backend.setVersion(1, "1.0");
        }
    }

    /**
     * Returns the first showing dialog whose text contains please_update_message, or null when
     * none does; both version tests rely on the null.
     */
    private Dialog updateDialog() {
        String message = app.getString(AppResources.ResourceStrings.please_update_message);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && StandInHost.shownText(d).contains(message)) return d;
        }
        return null;
    }

    @Test
    public void notifyUserServiceSendsTheMailAndStoresTheBounceReports() throws Exception {
        tokenRefreshed();
        String user = "u" + System.nanoTime() + "@mail.example";
        String gone = "gone" + System.nanoTime() + "@mail.example";
        String gone2 = "gone2" + System.nanoTime() + "@mail.example";
        backend.addAccount(user, "pw-123456");
        backend.bounceEmail(gone);
        backend.bounceEmail(gone2);

        HashMap<String, String> params = new HashMap<>();
        // Two comma-separated addresses, one account and one that the backend bounces: the first
        // must get the mail and the second must be stored as a bounce.
        params.put("to", user + "," + gone);
        params.put("subject", "Motion on Porch");
        Intent mail = new Intent(app, NotifyUserService.class).setAction("NotifyUserService.email")
                .putExtra("NotifyUserService.params", params);
        Robolectric.buildService(NotifyUserService.class, mail).create().startCommand(0, 1);
        waitFor("the notify mail and its bounce", () -> backend.mails(user).contains("notify") && isStoredBounce(gone));

        Intent refresh = new Intent(app, NotifyUserService.class).setAction("NotifyUserService.refresh_bounces")
                .putExtra("NotifyUserService.emails", gone2 + "," + user);
        Robolectric.buildService(NotifyUserService.class, refresh).create().startCommand(0, 1);
        waitFor("the checked bounce", () -> isStoredBounce(gone2));
        assertTrue(!isStoredBounce(user));

        // the job service's turn, in a process where NotifyUserService never ran
        String gone3 = "gone3" + System.nanoTime() + "@mail.example";
        backend.bounceEmail(gone3);
        // The field is static, so set(null, null) clears it; the job service then has to work
        // without anything NotifyUserService put there.
        Field checker = NotifyUserService.class.getDeclaredField("emailCheckRequest");
        checker.setAccessible(true);
        checker.set(null, null);
        NotifyUserService.NotifyUserJobIntentService job =
                Robolectric.buildService(NotifyUserService.NotifyUserJobIntentService.class).create().get();
        StandInHost.offMain(() -> {
            // onHandleWork is called directly and off the main thread, with a copy of the refresh
            // intent whose emails extra is replaced by gone3 alone.
            job.onHandleWork(new Intent(refresh).putExtra("NotifyUserService.emails", gone3));
            return null;
        });
        waitFor("the job service's bounce", () -> isStoredBounce(gone3));
    }

    private boolean isStoredBounce(String email) {
        // Matches the email exactly and requires a count of exactly 1, so a duplicated row also
        // reads as not stored; try-with-resources closes the cursor.
        try (Cursor c = new BouncedEmailsDbHelper(app).getReadableDatabase().query(BouncedEmailsDbHelper.TABLE,
                null, "email = ?", new String[]{email}, null, null, null)) {
            return c.getCount() == 1;
        }
    }
}
