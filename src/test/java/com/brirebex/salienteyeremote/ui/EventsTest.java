/*
 * Runs the events screens under Robolectric against a backend that each test starts afresh. setUp
 * creates a uniquely named account with one eye called Porch. It then logs in on a worker thread,
 * so a session is saved before any screen is built. Most tests reach the events list the way a
 * user does, through the drawer of EyesListActivity. They wait with StandInHost.waitFor for
 * background loads, then check what the screens show, what the backend still holds and which
 * requests it received. The rows helper leaves out footer views, so counts cover event rows only.
 */
package com.brirebex.salienteyeremote.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brirebex.StandInHost;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.salienteyeremote.EventsStore;
import com.brirebex.salienteyeremote.R;
import com.brirebex.salienteyeremote.ui.helpers.ImageManager;
import com.brirebex.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;

import backend.StandInBackend;

/** Events (issue 6): the list and its paging (J11), one event and its photos (J12), deleting (J13). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    private StandInBackend backend;
    private String email;
    private String eye;

    @Before
    public void setUp() throws Exception {
        backend = StandInHost.start();
        // System.nanoTime makes the address differ between tests, so each test gets its own
        // account and events on the backend.
        email = "u" + System.nanoTime() + "@mail.example";
        backend.addAccount(email, "secret99");
        // The id addEye returns; addEvents attaches every event to this one eye.
        eye = backend.addEye(email, "Porch");
        // Logs in as the login form's thread does (off the main thread), which saves the session.
        FutureTask<Integer> login = new FutureTask<>(() -> new LoginRequest().login(email, "secret99"));
        new Thread(login).start();
        // get() blocks until the worker thread's login returns, so the saved session exists before
        // any activity is built; the test expects login to return 10.
        assertEquals(10, (int) login.get());
    }

    /**
     * Adds n events to the one eye, each through addEvent(eye, 2), and returns their ids in the
     * order they were added; the photo test below expects an event's grid to hold 2 items.
     */
    private List<String> addEvents(int n) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            ids.add(backend.addEvent(eye, 2));
        }
        return ids;
    }

    /** Opens the eyes screen, its drawer, and taps Events there; returns the events screen. */
    private NewActivityEvents openEventsFromDrawer() throws Exception {
        // setup() runs the lifecycle up to resume, and windowFocusChanged(true) gives the window
        // focus as it would have on a real launch.
        Activity eyes = Robolectric.buildActivity(EyesListActivity.class).setup().windowFocusChanged(true).get();
        eyes.findViewById(AppResources.IdResources.menuButtonNew).performClick();
        ListView menu = eyes.findViewById(AppResources.IdResources.main_list);
        // The menu's adapter is set asynchronously, so without this wait the loop below could find
        // no items and no click would happen.
        StandInHost.waitFor("the drawer menu", 5000, () -> menu.getAdapter() != null);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The Events item is matched by its item id, which equals the label's string resource
            // id, so neither its position nor its shown text matters.
            if (menu.getAdapter().getItemId(i) == R.string.menuitem_events) {
                menu.performItemClick(null, i, R.string.menuitem_events);
            }
        }
        // Under Robolectric the click only records the started intent; the events screen is then
        // built from that same intent, so it gets the same extras.
        Intent started = shadowOf(eyes).getNextStartedActivity();
        assertEquals(NewActivityEvents.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewActivityEvents.class, started).setup().windowFocusChanged(true).get();
    }

    private static ListView list(Activity events) {
        return events.findViewById(AppResources.IdResources.events_list);
    }

    private static int rows(Activity events) {
        // The adapter's count includes footer views added to the ListView; subtracting them leaves
        // event rows, e.g. 41 with one footer gives 40.
        return list(events).getAdapter().getCount() - list(events).getFooterViewsCount();
    }

    @Test
    public void listShowsEventsAndScrollsForMore() throws Exception {
        addEvents(45);
        // Set to true first, so the assertFalse below proves that opening the events screen clears
        // the flag.
        PrefUtils.setBoolean("has_unwatched_events", true);
        NewActivityEvents screen = openEventsFromDrawer();
        assertFalse(PrefUtils.getBoolean("has_unwatched_events", true));
        // The first page holds 40 of the 45 events; the EventsStore check then shows those same 40
        // were saved locally.
        StandInHost.waitFor("the first page", 10000, () -> rows(screen) == 40);
        assertTrue(StandInHost.shownText(screen).contains("Porch"));
        assertEquals(40, new EventsStore().getAllJson("event_id").size());
        // Selecting the last loaded row scrolls to the bottom, which makes the screen ask for the
        // next page; that page holds the remaining 45 - 40 = 5 events.
        list(screen).setSelection(39);
        StandInHost.waitFor("the second page", 10000, () -> rows(screen) == 45);
    }

    /** Taps row i of the events list as the user does. */
    private static void tapRow(Activity screen, int i, boolean longPress) {
        ListView list = list(screen);
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position; row i must be on screen.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        if (longPress) {
            // The long-click listener is called directly, with i as both position and id.
            list.getOnItemLongClickListener().onItemLongClick(list, row, i, i);
        } else {
            list.performItemClick(row, i, i);
        }
    }

    @Test
    public void openingAnEventShowsItsPhotosAndMarksItWatched() throws Exception {
        String id = addEvents(1).get(0);
        NewActivityEvents screen = openEventsFromDrawer();
        StandInHost.waitFor("the event row", 10000, () -> rows(screen) == 1);
        tapRow(screen, 0, false);
        // The app asks for the event's report page; the manifest's filter hands it to the event screen.
        Intent view = shadowOf(screen).getNextStartedActivity();
        // The tap starts an implicit ACTION_VIEW intent rather than naming the activity, which is
        // why it is resolved through the package manager below.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        ResolveInfo target = screen.getPackageManager().resolveActivity(view, 0);
        assertEquals(EventViewActivity.class.getName(), target.activityInfo.name);
        // The intent is not started for real; the event screen is built from it directly.
        EventViewActivity event = Robolectric.buildActivity(EventViewActivity.class, view).setup().get();
        RecyclerView grid = event.findViewById(AppResources.IdResources.recycler_view);
        // Requiring a view holder at position 0 as well as two items means the grid has laid out,
        // so the click below has a view to act on.
        StandInHost.waitFor("the photo grid", 10000, () -> grid.getAdapter().getItemCount() == 2
                && grid.findViewHolderForAdapterPosition(0) != null);
        assertTrue(StandInHost.shownText(event).contains("Porch"));
        // The event is marked watched in the background, so the backend is polled rather than
        // checked once.
        StandInHost.waitFor("the event marked watched", 10000, () -> backend.isWatched(id));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The photo click starts the pager screen, which is built by hand from the recorded
        // intent.
        Intent pagerIntent = shadowOf(event).getNextStartedActivity();
        OnlineEventImageActivity pager = Robolectric.buildActivity(OnlineEventImageActivity.class, pagerIntent).setup().get();
        ViewPager viewPager = pager.findViewById(AppResources.IdResources.viewpager);
        TextView name = pager.findViewById(AppResources.IdResources.imgname);
        assertEquals(2, viewPager.getAdapter().getCount());
        String first = name.getText().toString();
        // next moves the pager to item 1; the label then names the second photo, ending _2.jpg,
        // while the first ended _1.jpg.
        pager.findViewById(AppResources.IdResources.next).performClick();
        StandInHost.waitFor("the second photo", 5000, () -> viewPager.getCurrentItem() == 1);
        assertTrue(first.endsWith("_1.jpg"));
        assertTrue(name.getText().toString().endsWith("_2.jpg"));

        // a 4:3 photo loaded for a 100x100 centre-cropped view keeps its shape, for the view to crop
        Bitmap[] loaded = new Bitmap[1];
        // Asks the app's shared Volley ImageLoader for the first photo under /pics/f/ on the
        // backend's base URL, at most 100x100 with CENTER_CROP.
        ImageManager.getInstance().getImageLoader().get(backend.baseUrl() + "/pics/f/" + first, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                loaded[0] = response.getBitmap();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, 100, 100, ImageView.ScaleType.CENTER_CROP);
        StandInHost.waitFor("the photo", 10000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the loader hands out in batches
            return loaded[0] != null;
        });
        // A 4:3 photo gives width/height near 1.333; the 0.02 tolerance allows for rounding of the
        // scaled size, e.g. 133x100 gives 1.33.
        assertEquals(4 / 3f, loaded[0].getWidth() / (float) loaded[0].getHeight(), 0.02f);
    }

    /** Without its page's address the event screen says why, also when refreshed by a swipe. */
    @Test
    public void eventWithoutAddressSaysSoOnRefresh() throws Exception {
        // An explicit intent with no data or extras, so the screen gets no event address.
        EventViewActivity event = Robolectric.buildActivity(EventViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EventViewActivity.class)).setup().get();
        // Toasts already shown are counted first, so the wait reacts only to a toast shown by this
        // refresh.
        int toasts = ShadowToast.shownToastCount();
        event.onRefresh();
        StandInHost.waitFor("the refresh's message", 5000, () -> ShadowToast.shownToastCount() > toasts);
    }

    /** Types the password into the delete dialog and presses OK; returns that dialog. */
    private static Dialog deleteWith(NewActivityEvents screen, String password) {
        ArrayList<View> found = new ArrayList<>();
        // The delete action is found by its visible text inside the selection toolbar; get(0)
        // throws if no view there has that text.
        screen.findViewById(AppResources.IdResources.events_selected_toolbar).findViewsWithText(found,
                screen.getString(AppResources.StringResources.delete_event), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The click opens the password prompt, which becomes the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(AppResources.IdResources.input)).setText(password);
        dialog.findViewById(AppResources.IdResources.alert_pos).performClick();
        return dialog;
    }

    @Test
    public void selectedEventsAreDeletedWithThePassword() throws Exception {
        List<String> ids = addEvents(3);
        NewActivityEvents screen = openEventsFromDrawer();
        StandInHost.waitFor("the event rows", 10000, () -> rows(screen) == 3);
        // A long press on row 0 starts selection, and a plain tap on row 1 then adds it, giving 2
        // of 3 selected.
        tapRow(screen, 0, true);
        tapRow(screen, 1, false);
        TextView title = screen.findViewById(AppResources.IdResources.selected_items_title);
        // The title puts a literal backslash between the counts, written \\ in Java source.
        assertEquals("2\\3 items selected", title.getText().toString());
        Dialog asked = deleteWith(screen, "wrong-pass");
        // The refusal arrives as a new dialog, so the wait ends once the latest dialog is no
        // longer the prompt.
        StandInHost.waitFor("the refusal", 10000, () -> ShadowDialog.getLatestDialog() != asked);
        String refused = StandInHost.shownText(ShadowDialog.getLatestDialog());
        assertTrue(refused, refused.contains(screen.getString(AppResources.StringResources.bad_username_or_password)));
        // With the wrong password, both selected events still exist; the two top rows hold the two
        // most recently added events, ids 2 and 1.
        assertTrue(backend.hasEvent(ids.get(2)) && backend.hasEvent(ids.get(1)));
        deleteWith(screen, "secret99");
        // With the right password, 2 of the 3 events are deleted and one row is left.
        StandInHost.waitFor("the list to show what is left", 10000, () -> rows(screen) == 1);
        assertFalse(backend.hasEvent(ids.get(2)) || backend.hasEvent(ids.get(1)));
        assertTrue(backend.hasEvent(ids.get(0)));
    }

    private int eventPageRequests() {
        // Counts GET /Events entries in the backend's request log; each page request adds one.
        return Collections.frequency(backend.requests(), "GET /Events");
    }

    /** A page of exactly 40 is not the last; a shorter one is. A page that fails can be asked for again. */
    @Test
    public void pagingEndsOnAShortPageAndSurvivesAFailedOne() throws Exception {
        addEvents(40);
        NewActivityEvents screen = openEventsFromDrawer();
        StandInHost.waitFor("the first page", 10000, () -> rows(screen) == 40);
        int before = eventPageRequests();
        // 32 days in milliseconds: 32 * 24 * 3600 * 1000 = 2,764,800,000, which is too big for an
        // int, hence the long literal.
        long month = 32L * 24 * 3600 * 1000;
        backend.advanceTime(month); // the session runs out while the user scrolls: the page fails
        try {
            ListView l = list(screen);
            l.setSelection(39); // laid out at once: the list scrolls and asks for the next page
            // Measuring and laying out at once makes the scroll take effect without running the
            // main looper, which must stay still here.
            l.measure(View.MeasureSpec.makeMeasureSpec(l.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(l.getHeight(), View.MeasureSpec.EXACTLY));
            l.layout(l.getLeft(), l.getTop(), l.getRight(), l.getBottom());
            // The main looper stays still until the server has refused it, so only this one page fails.
            for (long end = System.currentTimeMillis() + 10000; eventPageRequests() == before
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
            }
            Thread.sleep(200); // and until the refusal has reached the app
        } finally {
            // Time is put back in finally, so later steps see a valid session even if the wait
            // throws.
            backend.advanceTime(-month);
        }
        // Exactly one page request was made while the session was over, so the failed page was not
        // asked for again on its own.
        assertEquals(before + 1, eventPageRequests());
        addEvents(1); // a full first page is not the last: the next one now holds one event
        // Scrolling to the top and then back to row 39 reaches the bottom again, which asks again
        // for the page that failed.
        list(screen).setSelection(0);
        list(screen).setSelection(39);
        StandInHost.waitFor("the page asked again", 10000, () -> rows(screen) == 41);
        // The single retried request brought 40 + 1 = 41 rows.
        assertEquals(before + 2, eventPageRequests());
        list(screen).setSelection(0);
        list(screen).setSelection(40); // that page was short, so no more are asked for
        // Sleeping and then draining the main looper gives any load that should not happen time to
        // send its request before the count is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, eventPageRequests());
    }

    @Test
    public void eventsInNeighbouringSecondsAreSortedByTheirSecond() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        // 2200, 600 and 1400 ms lie in seconds 2, 0 and 1; TIMESTAMP_ORDER must put them as 600,
        // 1400, 2200.
        for (long ms : new long[]{2200, 600, 1400}) {
            events.add(new JSONObject().put("timestamp", ms));
        }
        Collections.sort(events, NewActivityEvents.TIMESTAMP_ORDER);
        assertEquals("[600, 1400, 2200]", Arrays.toString(events.stream().mapToLong(e -> e.optLong("timestamp")).toArray()));
    }

    @Test
    public void noMoreThan99EventsAreSelected() {
        List<JSONObject> events = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            // 100 events with ids 0_eye to 99_eye.
            events.add(new JSONObject(Collections.singletonMap("event_id", i + "_eye")));
        }
        EventListAdapter adapter = new EventListAdapter(Robolectric.buildActivity(Activity.class).get(), events);
        // selectAll stops at 99 of the 100 rows, leaving index 99 unselected.
        adapter.selectAll();
        assertEquals(99, adapter.getSelectedCount());
        // With 99 already selected, toggling index 99 is refused.
        adapter.toggleSelection(99);
        assertFalse(adapter.isSelected(99));
        // Deselecting 0 frees a place, so 99 can then be selected and the total stays at 99.
        adapter.toggleSelection(0);
        adapter.toggleSelection(99);
        assertEquals(99, adapter.getSelectedCount());
        adapter.selectAll(); // at the limit, select-all clears
        assertFalse(adapter.hasSelection());
    }

    /** Each error code the delete can answer, and what the user is told. */
    @Test
    public void eachDeleteErrorIsExplained() throws Exception {
        addEvents(1);
        NewActivityEvents screen = openEventsFromDrawer();
        StandInHost.waitFor("the event row", 10000, () -> rows(screen) == 1);
        // A long press selects the only row, so the toolbar's delete action is offered.
        tapRow(screen, 0, true);
        long month = 32L * 24 * 3600 * 1000;
        // Moving the backend's clock on by 32 days ends the session, so the delete is refused as
        // expired.
        backend.advanceTime(month);
        try {
            Dialog asked = deleteWith(screen, "secret99");
            StandInHost.waitFor("the refusal", 10000, () -> ShadowDialog.getLatestDialog() != asked);
        } finally {
            backend.advanceTime(-month);
        }
        // An ended session is told, and logging out is offered.
        assertTrue(StandInHost.shownText(ShadowDialog.getLatestDialog())
                .contains(screen.getString(AppResources.StringResources.session_expired_please_login)));
        String logOut = screen.getString(R.string.do_you_wish_to_log_out_);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> StandInHost.shownText(d).contains(logOut)));

        // Only the activity is passed; showError and extractErrorMessage are used here without the
        // other three arguments.
        DeleteEventsController controller = new DeleteEventsController(screen, null, null, null);
        // Each pair is a server error code and the text the dialog must contain for it; the code
        // teapot has no text of its own and is shown as is.
        String[][] codes = {
                {"Error_pass_required", screen.getString(AppResources.StringResources.password_required)},
                {"events_required", screen.getString(AppResources.StringResources.failed_to_get_events_to_delete)},
                {"list_too_big", screen.getString(AppResources.StringResources.errmsg_too_many_events_to_delete)},
                {"login_required", screen.getString(AppResources.StringResources.login_required)},
                {"Error", screen.getString(AppResources.StringResources.unknown_server_error_please_contact)},
                {"forbidden_access", screen.getString(AppResources.StringResources.some_events_were_not_deleted_you_may_only_delete_your_own_events)},
                {"teapot", "teapot"}};
        for (String[] code : codes) {
            controller.showError(code[0]);
            assertTrue(code[0], StandInHost.shownText(ShadowDialog.getLatestDialog()).contains(code[1]));
        }
        // A result with status 403 and no body yields the status code as its message.
        HttpHelper.TextResult noBody = new HttpHelper.TextResult();
        noBody.statusCode = 403;
        assertEquals("403", controller.extractErrorMessage(noBody));
    }
}
