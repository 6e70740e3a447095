/*
 * Runs the main eyes screen under Robolectric against a fresh backend and account for each test.
 * Each test starts EyesListActivity as the launcher would, and most then log in through the
 * existing-user dialog until the RecyclerView lists eyes. Commands are sent by clicking row
 * buttons. runClockUntil then drains the main looper with short real sleeps in between, so
 * background HTTP work can finish, and moves the app's clock a second at a time so polling and
 * time-outs fire. Assertions compare rows with the backend's state and with its request log, read
 * through requestsSince. Every controller made by launch is kept in opened and closed after the
 * test.
 */
package com.brirebex.salienteyeremote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.StandInHost;
import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.payments.ActionCounter;
import com.brirebex.salienteye.payments.SalientEyePurchaseActivity;
import com.brirebex.salienteyecommon.ServerTimeClient;
import com.brirebex.salienteyeremote.CommandService;
import com.brirebex.salienteyeremote.R;
import com.brirebex.util.PrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

/**
 * The eyes screen (issue 5): app start (J1), the list (J7), arm and disarm (J8), picture (J9), cancel
 * (J10) and the free actions (J24), through the launcher as the app starts it, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EyesScreenTest {
    /**
     * Used by setUp to create the account and by loggedIn to fill the login form.
     */
    private static final String PASSWORD = "Violet-Harbor-Lantern-93";
    private StandInBackend backend;
    private Application app;
    private String email;
    /**
     * Controllers from launch, in launch order; screens built directly with buildActivity are not
     * added. The offline test removes index 0, the first eyes screen, to close it itself.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = StandInHost.start();
        app = RuntimeEnvironment.getApplication();
        email = "u" + System.nanoTime() + "@mail.example";
        backend.addAccount(email, PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        // the screens close, so that nothing of theirs runs on into the next test
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void appStartShowsTheLoginPanelAndBothDrawers() throws Exception {
        EyesListActivity eyes = open();
        // Before login, both account buttons show and the list's swipe container is hidden.
        assertEquals(View.VISIBLE, eyes.findViewById(R.id.existing_user_button).getVisibility());
        assertEquals(View.VISIBLE, eyes.findViewById(R.id.new_user_button).getVisibility());
        assertEquals(View.GONE, eyes.findViewById(R.id.swipe_refresh_layout).getVisibility());

        DrawerLayout drawers = eyes.findViewById(R.id.slide_holder);
        eyes.findViewById(R.id.menuButtonNew).performClick();
        // Drawers animate, so slide draws frames until the drawer's state changes rather than
        // asserting right after the click.
        slide(eyes, () -> drawers.isDrawerOpen(Gravity.LEFT));
        ListView menu = eyes.findViewById(R.id.main_list);
        assertTrue(menu.getAdapter().getCount() > 1);
        // Back with a drawer open closes the drawer; the next slide waits until it has.
        eyes.onBackPressed();
        slide(eyes, () -> !drawers.isDrawerOpen(Gravity.LEFT));
        eyes.findViewById(R.id.advocateButtonNew).performClick();
        slide(eyes, () -> drawers.isDrawerOpen(Gravity.RIGHT));
        assertTrue(((ListView) eyes.findViewById(R.id.advocate_list)).getAdapter().getCount() > 1);
    }

    @Test
    public void listLoadsRefreshesAndTellsWhenOffline() throws Exception {
        backend.addEye(email, "Porch");
        backend.addEye(email, "Garden");
        EyesListActivity eyes = loggedIn();
        // two eyes: each row is 0.35 of the display's height
        assertEquals((int) (app.getResources().getDisplayMetrics().heightPixels * 0.35), row(eyes, "Garden").getHeight());
        assertEquals(View.GONE, eyes.findViewById(R.id.log_or_reg_layout).getVisibility());

        // a third eye appears on the server: pull to refresh lists it
        backend.addEye(email, "Shed");
        // The request log's size is taken before the refresh, so requestsSince sees only the
        // refresh's requests.
        SwipeRefreshLayout swipe = eyes.findViewById(R.id.swipe_refresh_layout);
        int before = backend.requests().size();
        pullToRefresh(swipe);
        StandInHost.waitFor("the new eye", 10000, () -> row(eyes, "Shed") != null);
        assertTrue(StandInHost.requestsSince(before).contains("GET /EyeState"));
        // The spinner must stop once the refresh has finished.
        StandInHost.waitFor("the refresh to end", 10000, () -> !swipe.isRefreshing());

        // the hidden-eyes screen
        eyes.findViewById(R.id.show_hidden_button).performClick();
        // The hidden-eyes screen is built from the recorded intent and is not added to opened.
        Intent hidden = shadowOf(eyes).getNextStartedActivity();
        HiddenEyesActivity screen = Robolectric.buildActivity(HiddenEyesActivity.class, hidden).setup().get();
        assertTrue(StandInHost.shownText(screen).contains(app.getString(R.string.hidden_eyes_title)));

        // offline: the app starts again on a phone with no network; the server can't be reached
        opened.remove(0).pause().stop().destroy();
        // Saved so that finally can point the app back at the real server.
        String base = System.getProperty("server.base.url");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        try {
            // Clearing the active network and broadcasting the change lets NetworkMonitor see it,
            // and setServer makes any request that still goes out fail.
            shadowOf(cm).setActiveNetworkInfo(null);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            setServer("http://localhost:9");
            StandInHost.waitFor("the app to see the network gone", 10000, () -> !NetworkMonitor.isConnected());
            EyesListActivity again = launch();
            // The offline dialog's positive button must read retry.
            Dialog offline = StandInHost.waitForDialog(app.getString(R.string.no_connection_to_network), 10000);
            assertEquals(app.getString(R.string.retry), ((TextView) offline.findViewById(R.id.alert_pos)).getText());
            // the local store still lists the eyes
            assertNotNull(row(again, "Shed"));
        } finally {
            setServer(base);
            shadowOf(cm).setActiveNetworkInfo(network);
            // runCheck runs on its own thread so NetworkMonitor checks again with the network
            // restored; the wait keeps the next test from starting offline.
            new Thread(NetworkMonitor::runCheck).start();
            StandInHost.waitFor("the network back", 15000, NetworkMonitor::isConnected);
        }
    }

    @Test
    public void armAndDisarmFollowTheCommandUntilDone() throws Exception {
        String id = backend.addEye(email, "Porch");
        EyesListActivity eyes = loggedIn();
        int before = backend.requests().size();
        // runCommand waits through sending, polling and completion, so both the POST and the GET
        // of the response are in the log.
        runCommand(eyes, "Porch", R.id.startbutton, R.string.armed);
        assertEquals("armed", backend.eyeState(id));
        assertTrue(StandInHost.requestsSince(before).contains("POST /Command"));
        assertTrue(StandInHost.requestsSince(before).contains("GET /CommandResponse"));
        // When armed, the start button is shown selected and the picture button is enabled.
        assertTrue(row(eyes, "Porch").findViewById(R.id.startbutton).isSelected());
        assertTrue(row(eyes, "Porch").findViewById(R.id.getimagebutton).isEnabled());

        runCommand(eyes, "Porch", R.id.startbutton, R.string.statusstopped);
        assertEquals("disarmed", backend.eyeState(id));
        assertFalse(row(eyes, "Porch").findViewById(R.id.startbutton).isSelected());
        assertEquals(8, ActionCounter.getCount());
    }

    @Test
    public void pictureIsSavedShownInTheRowAndOpensFullScreen() throws Exception {
        backend.addEye(email, "Porch");
        EyesListActivity eyes = loggedIn();
        runCommand(eyes, "Porch", R.id.startbutton, R.string.armed);
        // The state text is still armed after the picture command, which is what runCommand waits
        // for.
        runCommand(eyes, "Porch", R.id.getimagebutton, R.string.armed);
        // The picture appears in the row only after the command ends, so the clock runs up to 10
        // more seconds.
        runClockUntil("the picture in the row", 10,
                () -> row(eyes, "Porch").findViewById(R.id.enlarge_icon).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) row(eyes, "Porch").findViewById(R.id.bg_image)).getDrawable());

        row(eyes, "Porch").findViewById(R.id.enlarge_icon).performClick();
        Intent full = shadowOf(eyes).getNextStartedActivity();
        // The full-screen intent carries the saved file's path; a non-zero length shows the
        // picture was written to disk.
        String path = full.getStringExtra("pic_path");
        assertTrue(path, new File(path).length() > 0);
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, full).setup().get();
        // The viewer did not close itself, so it accepted the path it was given.
        assertFalse(viewer.isFinishing());
        assertTrue(StandInHost.shownText(viewer).contains(app.getString(R.string.picture_taken_from, "Porch")));
        assertNotNull(((ImageView) viewer.findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void runningCommandIsCancelledOnTheServer() throws Exception {
        backend.addEye(email, "Porch");
        EyesListActivity eyes = loggedIn();
        // sendCommand returns while the command still awaits an answer, so the long press lands on
        // an active loading container.
        sendCommand(eyes, "Porch", R.id.startbutton);
        row(eyes, "Porch").findViewById(R.id.loading_container).performLongClick();
        Dialog confirm = StandInHost.waitForDialog(app.getString(R.string.cancel_current_command_q), 10000);
        confirm.findViewById(R.id.alert_pos).performClick();

        int before = backend.requests().size();
        // Runs the service the confirm started; that is what sends the DELETE.
        StandInHost.runStarted(CommandService.class);
        StandInHost.waitFor("the delete", 10000, () -> StandInHost.requestsSince(before).contains("DELETE /Command"));
        StandInHost.waitFor("the row idle", 10000,
                () -> row(eyes, "Porch").findViewById(R.id.loading_container).getVisibility() == View.GONE);
        // past the first poll's time, nothing asks about the cancelled command
        runClockUntil("the poll time", 25, () -> false, true);
        // allTheWay lets all 25 seconds pass without failing, because the condition never holds.
        assertFalse(StandInHost.requestsSince(before).contains("GET /CommandResponse"));
    }

    @Test
    public void freeActionsRunOutThenThePurchasePromptShowsInsteadOfTheCommand() throws Exception {
        backend.addEye(email, "Porch");
        EyesListActivity eyes = loggedIn();
        View ribbon = eyes.findViewById(R.id.please_subscribe_mark);
        assertEquals(View.VISIBLE, ribbon.getVisibility());
        // One free action is left, so the arm below uses the last of them.
        ActionCounter.setCount(1);
        runCommand(eyes, "Porch", R.id.startbutton, R.string.armed);
        assertEquals(0, ActionCounter.getCount());

        int before = backend.requests().size();
        // With no free actions left, the click must show the purchase prompt instead of sending a
        // command.
        row(eyes, "Porch").findViewById(R.id.startbutton).performClick();
        Dialog prompt = StandInHost.waitForDialog(
                app.getString(R.string.your_trial_time_is_over_to_continue_please_purchase_subscription), 10000);
        assertFalse(StandInHost.requestsSince(before).contains("POST /Command"));
        prompt.findViewById(R.id.alert_pos).performClick();
        // The purchase screen is started through the application, so its intent is read from the
        // app's shadow.
        assertEquals(SalientEyePurchaseActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // no purchase is held: the ribbon stays and leads to the same prompt
        StandInHost.waitFor("the subscription checked", 10000, () -> PrefUtils.getInt("SS", 0) == -1);
        // The ribbon is still shown after the check has stored -1 under SS.
        assertEquals(View.VISIBLE, ribbon.getVisibility());
        ribbon.performClick();
        StandInHost.waitForDialog(app.getString(R.string.your_trial_time_is_over_to_continue_please_purchase_subscription), 10000);
    }

    // ------------------------------------------------------------------ the rules

    @Test
    public void commandWithNoAnswerTimesOutAndIsCancelled() throws Exception {
        backend.addEye(email, "Porch");
        EyesListActivity eyes = loggedIn();
        sendCommand(eyes, "Porch", R.id.startbutton);
        String base = System.getProperty("server.base.url");
        try {
            // Every later request goes to the unreachable address, so each poll gets no answer.
            setServer("http://localhost:9");
            // each poll also finds the eye unreachable and offers a retry; the time-out comes on top
            runClockUntil("the time-out", 110, () -> shownDialog(app.getString(R.string.command_respose_timeout_message)) != null);
        } finally {
            setServer(base);
        }
        // After the time-out the app starts CommandService; nextStartedService scans the started
        // services for it.
        Intent delete = nextStartedService(CommandService.class);
        assertNotNull(delete);
        assertEquals(View.GONE, row(eyes, "Porch").findViewById(R.id.loading_container).getVisibility());
    }

    @Test
    public void refusedCommandShowsWhyAndUsesNoFreeAction() throws Exception {
        String id = backend.addEye(email, "Porch");
        EyesListActivity eyes = loggedIn();
        int count = ActionCounter.getCount();
        // With remote access turned off on the backend, the command is refused.
        backend.setEyeRemoteEnabled(id, false);
        row(eyes, "Porch").findViewById(R.id.startbutton).performClick();
        StandInHost.waitForDialog(app.getString(R.string.the_eye_is_offline), 10000);
        StandInHost.waitFor("the row idle", 10000,
                () -> row(eyes, "Porch").findViewById(R.id.loading_container).getVisibility() == View.GONE);
        // A refused command leaves the free-action count as it was.
        assertEquals(count, ActionCounter.getCount());
    }

    @Test
    public void pushedEyeStateIsMergedOnlyWhenNewer() throws Exception {
        // The backend's time just before the eye is added; a push stamped one millisecond earlier
        // is older than the state the list holds.
        long added = backend.now();
        String id = backend.addEye(email, "Porch");
        backend.addEye(email, "Garden");
        EyesListActivity eyes = loggedIn();
        // The app's view of server time; pushes stamped after it count as newer.
        long now = ServerTimeClient.getCurrentTime();
        // older than the state the list holds: ignored
        pushEyeState(new JSONObject().put("eye_app_id", id).put("state", "armed").put("timestamp", added - 1));
        // The older push left the row showing stopped.
        assertEquals(app.getString(R.string.statusstopped), status(eyes, "Porch"));
        pushEyeState(new JSONObject().put("eye_app_id", id).put("state", "armed").put("timestamp", now + 1000));
        StandInHost.waitFor("the armed row", 5000, () -> app.getString(R.string.armed).equals(status(eyes, "Porch")));
        // A newer push with state gone removes the Porch row, while Garden stays.
        pushEyeState(new JSONObject().put("eye_app_id", id).put("state", "gone").put("timestamp", now + 2000));
        StandInHost.waitFor("the row removed", 5000, () -> row(eyes, "Porch") == null);
        assertNotNull(row(eyes, "Garden"));
    }

    // ------------------------------------------------------------------ helpers

    /** The launcher as the app starts it; the window manager gives the shown window the focus. */
    private EyesListActivity launch() {
        // The controller is kept in opened so that tearDown closes it.
        ActivityController<EyesListActivity> screen = Robolectric.buildActivity(EyesListActivity.class).setup().windowFocusChanged(true);
        opened.add(screen);
        return screen.get();
    }

    private EyesListActivity open() throws Exception {
        EyesListActivity eyes = launch();
        StandInHost.waitFor("the log in panel", 10000,
                () -> eyes.findViewById(R.id.log_or_reg_layout).getVisibility() == View.VISIBLE);
        // the user looks at the screen for a moment (the buttons ignore taps within a second of the last)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return eyes;
    }

    /** The launcher, then "existing user" and the login form; returns once the eyes are listed. */
    private EyesListActivity loggedIn() throws Exception {
        EyesListActivity eyes = open();
        eyes.findViewById(R.id.existing_user_button).performClick();
        // The button opens the login form as a dialog, taken as the latest one shown.
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.login_email)).setText(email);
        ((EditText) form.findViewById(R.id.login_password)).setText(PASSWORD);
        form.findViewById(R.id.alert_pos).performClick();
        // Login is treated as done once the list has at least one child view.
        StandInHost.waitFor("the eyes list", 15000, () -> ((RecyclerView) eyes.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return eyes;
    }

    /** The row of the named eye, scrolled into view. */
    private static View row(EyesListActivity eyes, String name) {
        RecyclerView list = eyes.findViewById(R.id.recyclerView);
        // A RecyclerView has children only for visible rows, so each position is scrolled to and
        // laid out at once before searching; returns null when no row's eye_name matches, which
        // tests use to prove a row was removed.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.eye_name);
                // contentEquals compares directly with the label's CharSequence.
                if (t != null && name.contentEquals(t.getText())) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** Draws the screen frame by frame while a drawer slides, until the condition holds. */
    private static void slide(EyesListActivity eyes, Callable<Boolean> condition) throws Exception {
        // A 480x800 canvas; drawing the decor view each frame runs the drawer's scroll step, so
        // the slide moves on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; !condition.call(); frame++) {
            // Fails after 200 frames of 16 ms, about 3.2 seconds of app time.
            assertTrue("the drawer did not slide", frame < 200);
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
            eyes.getWindow().getDecorView().draw(canvas);
        }
    }

    private static String status(EyesListActivity eyes, String name) {
        return ((TextView) row(eyes, name).findViewById(R.id.statustext)).getText().toString();
    }

    /** Clicks a row's button and waits until the server took the command and the row follows it. */
    private void sendCommand(EyesListActivity eyes, String name, int button) throws Exception {
        int before = backend.requests().size();
        row(eyes, name).findViewById(button).performClick();
        StandInHost.waitFor("the command sent", 10000, () -> StandInHost.requestsSince(before).contains("POST /Command"));
        runClockUntil("the command id", 6, () -> StandInHost.shownText(row(eyes, name).findViewById(R.id.loading_container))
                .contains(app.getString(R.string.cmd_sent_waiting_for_response_from_device)));
    }

    /** Sends a command from a row and lets the app's clock run until the command is done. */
    private void runCommand(EyesListActivity eyes, String name, int button, int stateText) throws Exception {
        sendCommand(eyes, name, button);
        runClockUntil("the command done", 100, () -> {
            View row = row(eyes, name);
            return row.findViewById(R.id.loading_container).getVisibility() == View.GONE
                    && app.getString(stateText).equals(status(eyes, name));
        });
    }

    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // Reflection reaches the private listener, because setRefreshing(true) only shows the
        // spinner and does not call onRefresh.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }

    private void pushEyeState(JSONObject state) throws Exception {
        // Builds a remote message of type eye_state meant for the remote app, with the state as a
        // JSON string; idling afterwards lets the receiver's work run before the caller checks.
        Intent push = new Intent("com.brirebex.salienteye.RemoteMessage");
        push.putExtra("type", "eye_state");
        push.putExtra("for_app", "for_remote");
        push.putExtra("eye_state", state.toString());
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the app's clock run, a second at a time, with a moment of real time after each second for
     * the background requests, until the condition holds.
     */
    private static void runClockUntil(String what, int seconds, Callable<Boolean> condition) throws Exception {
        runClockUntil(what, seconds, condition, false);
    }

    /**
     * Each step polls for about 80 ms of real time, draining the main looper every 10 ms, and then
     * moves the looper's clock on one second. With seconds = 6, s runs from 0 to 6, giving 7
     * polling windows before failing. allTheWay returns instead of failing, for checks that
     * something did not happen.
     */
    private static void runClockUntil(String what, int seconds, Callable<Boolean> condition, boolean allTheWay) throws Exception {
        for (int s = 0; ; s++) {
            long end = System.currentTimeMillis() + 80;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
            if (s == seconds) {
                if (allTheWay) {
                    return;
                }
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
    }

    private Intent nextStartedService(Class<?> service) {
        // Takes started-service intents until one matches; those skipped on the way are used up
        // and not seen by later calls.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Sets both the plain and the secure base URL, so every request goes to the same address.
     */
    private static void setServer(String base) {
        System.setProperty("server.base.url", base);
        System.setProperty("server.secure.base.url", base);
    }

    private static Dialog shownDialog(String shown) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so one dismissed earlier with the same text does
            // not match.
            if (d.isShowing() && StandInHost.shownText(d).contains(shown)) {
                return d;
            }
        }
        return null;
    }
}
