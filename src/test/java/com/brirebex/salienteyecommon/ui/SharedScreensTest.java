/*
 * Robolectric tests for the screens reached from the launcher's two drawers and from prompts:
 * feedback and contact forms, the rate and share prompts, the store, FAQ and terms, the web page,
 * the details form and the uninstall survey. launcher() builds EyesListActivity with its drawers
 * bound, clickItem taps a drawer row by position or by item id, and opened() builds the next
 * activity from the intent the previous one started, so each screen runs with the intent the app
 * itself produced. Feedback the app sends is read back from the backend by its exact text through
 * feedbackWith. setUp rechecks NetworkMonitor's static connection state. The offline store test
 * changes the network and the server URL system properties and restores them in finally.
 */
package com.brirebex.salienteyecommon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.brirebex.StandInHost;
import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.ui.green.AlertDialog2;
import com.brirebex.salienteyeremote.R;
import com.brirebex.salienteyeremote.ui.EyesListActivity;
import com.brirebex.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import backend.StandInBackend;

/** J18-J22: feedback, rate and share, store, help screens and the uninstall survey, from the drawers and prompts. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = StandInHost.start();
        app = RuntimeEnvironment.getApplication();
        // The connection state is the app's static one: checked afresh against this test's network.
        NetworkMonitor.scheduleCheck();
        // Waiting for isConnected keeps a test from starting while the static state still says
        // offline from an earlier test.
        StandInHost.waitFor("the network check", 15000, NetworkMonitor::isConnected);
    }

    /** The launcher with its drawers bound (they fill on the first window focus). */
    private EyesListActivity launcher() {
        ActivityController<EyesListActivity> c = Robolectric.buildActivity(EyesListActivity.class).setup();
        c.windowFocusChanged(true);
        // Runs what setup and the focus change posted to the main looper before the activity is
        // handed out.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * A position of zero or more is clicked as given and itemId is then unused. With a negative
     * position, the loop scans from 0 for the first row whose item id equals itemId, as the left
     * drawer's rows carry string resource ids such as R.string.menuitem_contact_us. The click
     * passes a null view and the row's own id.
     */
    private static void clickItem(ListView list, long itemId, int position) {
        if (position < 0) {
            for (position = 0; list.getItemIdAtPosition(position) != itemId; position++) { }
        }
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** Opens the activity the given one started, with the intent it started it with. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so successive calls see successive starts;
        // the component must be the expected class before the activity is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        c.windowFocusChanged(true);
        return c.get();
    }

    private Map<String, String> feedbackWith(String message) throws Exception {
        // Polls backend.feedback() for up to 10 s for an entry whose message equals the text
        // exactly, then returns the first such entry; callers add nanoTime to their texts so
        // entries from other tests never match.
        StandInHost.waitFor("feedback " + message, 10000,
                () -> backend.feedback().stream().anyMatch(f -> message.equals(f.get("message"))));
        return backend.feedback().stream().filter(f -> message.equals(f.get("message"))).findFirst().get();
    }

    private static void frames() {
        // Advances the main looper 100 ms, so delayed posts and RecyclerView layout can run
        // between checks of a polling loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void feedbackFromRightDrawerIsSentWithDeviceData() throws Exception {
        EyesListActivity main = launcher();
        // Position 3 of the right drawer opens the feedback form; the item id 0 is ignored because
        // a position is given.
        clickItem((ListView) main.findViewById(R.id.advocate_list), 0, 3);
        FeedbackActivity form = opened(main, FeedbackActivity.class);
        assertTrue(StandInHost.shownText(form).contains(form.getString(ResourceStrings.title_activity_feedback)));

        String body = "The app is great " + System.nanoTime();
        ((EditText) form.findViewById(Id.feedbackEmail)).setText("u@mail.example");
        form.findViewById(Id.subject_button).performClick();
        ListView subjects = form.findViewById(Id.subject_list);
        // The first subject; its text is later compared with the subject the backend received.
        subjects.performItemClick(null, 0, 0);
        ((EditText) form.findViewById(Id.feedbackBody)).setText(body);
        // Ticking device data adds device_data_json, which must contain AppVersion; the contact
        // test sends without it and checks that the key is absent.
        form.findViewById(Id.feedback_include_device_data_checkBox).performClick();
        form.findViewById(Id.sendButton).performClick();

        Map<String, String> sent = feedbackWith(body);
        assertEquals("u@mail.example", sent.get("from"));
        assertEquals(subjects.getItemAtPosition(0), sent.get("subject"));
        assertTrue(new JSONObject(sent.get("device_data_json")).has("AppVersion"));
        // The confirmation is an AlertDialog2, and its positive button finishes the form.
        StandInHost.waitFor("the sent message", 5000,
                () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2 && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(AlertDialog2.POSITIVE_BUTTON_ID).performClick();
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyContactMessageIsRefusedThenSent() throws Exception {
        EyesListActivity main = launcher();
        clickItem((ListView) main.findViewById(R.id.main_list), R.string.menuitem_contact_us, -1);
        FeedbackActivity form = opened(main, FeedbackActivity.class);
        assertTrue(StandInHost.shownText(form).contains(form.getString(ResourceStrings.title_activity_contact)));
        int before = backend.feedback().size();

        // An empty body must raise the empty_feedback_message toast and send nothing; the 300 ms
        // sleep gives any request time to reach the backend before the count is compared.
        form.findViewById(Id.sendButton).performClick();
        assertEquals(form.getString(ResourceStrings.empty_feedback_message), ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(before, backend.feedback().size());

        String body = "Please call me " + System.nanoTime();
        ((EditText) form.findViewById(Id.feedbackBody)).setText(body);
        form.findViewById(Id.sendButton).performClick();
        assertFalse(feedbackWith(body).containsKey("device_data_json"));
    }

    @Test
    public void ratingBelowFiveSendsTheText() throws Exception {
        EyesListActivity main = launcher();
        // maybeShow returns true when it shows the dialog; with 1 it must show on this first call.
        assertTrue(RateDialog.maybeShow(main, 1));
        shadowOf(Looper.getMainLooper()).idle();
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(Id.ratingBar)).setRating(3);
        Button rate = dialog.findViewById(Id.rateBtn);
        // With fewer than five stars the first click only reveals the rateFeedback field; the
        // second click sends it.
        rate.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(Id.rateFeedback).getVisibility());

        String text = "too slow to open " + System.nanoTime();
        ((EditText) dialog.findViewById(Id.rateFeedback)).setText(text);
        rate.performClick();
        Map<String, String> sent = feedbackWith(text);
        // The subject is built from the float rating, so 3 stars reads "3.0 stars"; the sender is
        // the signed-in username, and already_rated is set.
        assertEquals("3.0 stars", sent.get("subject"));
        assertEquals(LoginRequest.getUsername(), sent.get("from"));
        assertTrue(PrefUtils.getBoolean(ResourceStrings.already_rated, false));
    }

    /** Each showing doubles the calls needed; "never" on the rate prompt turns the next one into a share prompt. */
    @Test
    public void ratePromptCounting() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The rate prompt needs 2 calls for its first and for its second showing; after "never",
        // the share prompt needs 4.
        assertEquals(2, callsUntilShown(host));
        assertEquals(2, callsUntilShown(host));
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(Id.neverBtn).performClick();
        assertTrue(PrefUtils.getBoolean(ResourceStrings.never_rate, false));

        assertEquals(4, callsUntilShown(host));
        Button share = ShadowDialog.getLatestDialog().findViewById(Id.rateBtn);
        assertEquals(host.getString(ResourceStrings.share), share.getText().toString());
        share.performClick();
        assertEquals(ShareActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts calls to maybeShow(host, 2) up to and including the one that returns true, so false
     * then true gives 2; idling afterward lets the dialog show before getLatestDialog reads it.
     */
    private static int callsUntilShown(Activity host) {
        int calls = 1;
        while (!RateDialog.maybeShow(host, 2)) {
            calls++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    @Test
    public void rightDrawerSharesRatesAndLikes() throws Exception {
        // Registers an SMS compose activity that handles ACTION_SEND for text/plain, so the share
        // screen has this target; the list must then hold 2 entries.
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, send);
        EyesListActivity main = launcher();
        ListView drawer = main.findViewById(R.id.advocate_list);

        // Position 2 of the right drawer opens a chooser dialog, whose share_remote_btn opens the
        // share screen for the remote app.
        clickItem(drawer, 0, 2);
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(Id.share_remote_btn).performClick();
        ShareActivity share = opened(main, ShareActivity.class);
        assertTrue(StandInHost.shownText(share).contains(share.getString(ResourceStrings.remote_app_share_url)));
        ListView targets = share.findViewById(Id.sharelist);
        assertEquals(2, targets.getCount());
        // Tapping the first target must send the share URL as EXTRA_TEXT straight to the SMS
        // component and set already_shared.
        targets.performItemClick(null, 0, 0);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(sms, sent.getComponent());
        assertEquals(share.getString(ResourceStrings.remote_app_share_url), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(PrefUtils.getBoolean(ResourceStrings.already_shared, false));

        // Position 1 opens the store page and sets already_rated; position 4 opens facebook_url.
        clickItem(drawer, 0, 1);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(PrefUtils.getBoolean(ResourceStrings.already_rated, false));
        clickItem(drawer, 0, 4);
        assertEquals(main.getString(ResourceStrings.facebook_url), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeListsItemsAndOpensOne() throws Exception {
        // A unique title lets the row be found among items added by other tests.
        String title = "Lens " + System.nanoTime();
        backend.addStoreItem(title, "$3.50");
        EyesListActivity main = launcher();
        main.findViewById(Id.storeButton).performClick();
        StoreActivity store = opened(main, StoreActivity.class);
        RecyclerView list = store.findViewById(Id.recycler_view);
        StandInHost.waitFor("the store items", 10000, () -> {
            frames();
            return StandInHost.shownText(store).contains(title);
        });
        // Only laid-out children are scanned; the row with the title must show its price, and
        // clicking it must start an ACTION_VIEW under /store/.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(Id.item_title)).getText().toString().equals(title)) {
                assertEquals("$3.50", ((TextView) row.findViewById(Id.item_price)).getText().toString());
                row.performClick();
            }
        }
        Intent view = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(backend.baseUrl() + "/store/"));

        // a row bound again to an item with no title keeps neither the old text nor its link
        StoreListAdapter adapter = (StoreListAdapter) list.getAdapter();
        // One holder is bound first to a titled item with a link, then to an item with only a
        // price; the title must be cleared, and performClick must return false because no click
        // listener remains.
        adapter.setItems(Arrays.asList(new JSONObject().put("title", title).put("price", "$3.50")
                .put("link", backend.baseUrl() + "/store/1"), new JSONObject().put("price", "$1")));
        StoreListAdapter.StoreItemViewHolder row = (StoreListAdapter.StoreItemViewHolder) adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("", row.titleView.getText().toString());
        assertFalse(row.itemView.performClick());
    }

    /** Offline, the store offers Retry; back online, Retry lists the items. */
    @Test
    public void storeOfflineOffersRetry() throws Exception {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        String base = System.getProperty("server.base.url");
        int dead;
        // Opening and closing a ServerSocket yields a port that was just released, used as the
        // unreachable server address.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        try {
            // A disconnected wifi NetworkInfo; scheduleCheck makes NetworkMonitor's static state
            // pick it up.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
            NetworkMonitor.scheduleCheck();
            // Both server URLs point at that port, so the store's requests cannot reach the
            // backend.
            System.setProperty("server.base.url", "http://127.0.0.1:" + dead);
            System.setProperty("server.secure.base.url", "http://127.0.0.1:" + dead);
            // The number of live Volley dispatcher threads before the store opens; after it is
            // destroyed the number must come back to this.
            int dispatchers = volleyDispatchers();
            ActivityController<StoreActivity> controller =
                    Robolectric.buildActivity(StoreActivity.class, new Intent(app, StoreActivity.class)).setup();
            StoreActivity store = controller.get();
            StandInHost.waitFor("the offline dialog", 10000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2);
            AlertDialog2 dialog = (AlertDialog2) ShadowDialog.getLatestDialog();
            // The offline dialog's positive button must read retry.
            assertEquals(store.getString(ResourceStrings.retry), dialog.getButton(AlertDialog2.POSITIVE_BUTTON_ID).getText().toString());

            // URLs and network are restored before Retry is clicked, so the retried load reaches
            // the backend and fills the list.
            System.setProperty("server.base.url", base);
            System.setProperty("server.secure.base.url", base);
            shadowOf(cm).setActiveNetworkInfo(online);
            dialog.getButton(AlertDialog2.POSITIVE_BUTTON_ID).performClick();
            StandInHost.waitFor("the store items", 10000, () -> {
                frames();
                return ((RecyclerView) store.findViewById(Id.recycler_view)).getAdapter().getItemCount() > 0;
            });
            // closed, the pop-up leaves no request threads behind
            controller.pause().stop().destroy();
            StandInHost.waitFor("the store's request threads to end", 5000, () -> volleyDispatchers() == dispatchers);
        } finally {
            // Runs even when an assertion fails, then waits until NetworkMonitor reports
            // connected, so the next test starts online with the right server URLs.
            System.setProperty("server.base.url", base);
            System.setProperty("server.secure.base.url", base);
            shadowOf(cm).setActiveNetworkInfo(online);
            NetworkMonitor.scheduleCheck();
            StandInHost.waitFor("back online", 15000, NetworkMonitor::isConnected);
        }
    }

    /**
     * Counts live threads in the whole JVM that are Volley NetworkDispatcher or CacheDispatcher
     * instances, including those of other queues; the test therefore compares counts before and
     * after rather than expecting zero.
     */
    private static int volleyDispatchers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && (t instanceof NetworkDispatcher || t instanceof CacheDispatcher)) n++;
        }
        return n;
    }

    @Test
    public void faqAndTermsFromLeftDrawer() throws Exception {
        EyesListActivity main = launcher();
        ListView menu = main.findViewById(R.id.main_list);
        // Left drawer rows are found by their string resource id, passed as the item id with a
        // negative position.
        clickItem(menu, R.string.menuitem_faq, -1);
        FaqActivity faq = opened(main, FaqActivity.class);
        String[] titles = faq.getResources().getStringArray(com.brirebex.salienteyecommon.AppResources.ArrayRes.faq_titles);
        String[] texts = faq.getResources().getStringArray(com.brirebex.salienteyecommon.AppResources.ArrayRes.faq_text);
        ExpandableListView list = faq.findViewById(Id.faq_list);
        assertEquals(titles.length, list.getExpandableListAdapter().getGroupCount());
        // Child 0 of group 0 is a map whose "NAME" value must be the first faq_text entry.
        assertEquals(texts[0], ((Map<?, ?>) list.getExpandableListAdapter().getChild(0, 0)).get("NAME"));

        clickItem(menu, R.string.menuitem_terms_of_service, -1);
        TosActivity tos = opened(main, TosActivity.class);
        // Only checks that the terms text is longer than 20 characters.
        assertTrue(((TextView) tos.findViewById(Id.tostext)).getText().length() > 20);
    }

    @Test
    public void webPageAndDetailsFormByTheirIntents() throws Exception {
        String start = backend.baseUrl() + "/store/start";
        Intent page = new Intent(app, WebViewActivity.class).putExtra("start_url", start)
                .putExtra("end_url_contains", "/done").putExtra("title", "Help page");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(Id.webview);
        assertEquals(start, shadowOf(view).getLastLoadedUrl());
        assertTrue(StandInHost.shownText(web).contains("Help page"));
        // Calls the WebViewClient directly to simulate navigation to a URL containing "/done"; the
        // activity must finish with RESULT_OK and return that URL as finishedOnURL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, backend.baseUrl() + "/done?x=1");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals(backend.baseUrl() + "/done?x=1", shadowOf(web).getResultIntent().getStringExtra("finishedOnURL"));

        DetailsFormActivity form = Robolectric.buildActivity(DetailsFormActivity.class,
                new Intent(app, DetailsFormActivity.class)).setup().get();
        // Each pair holds a view id as a string and the text to enter; the ids are parsed back
        // with Integer.parseInt.
        String[][] fields = {{"" + Id.fullName, "Ann Example"}, {"" + Id.email, "ann@mail.example"},
                {"" + Id.phoneNumber, "5551234567"}, {"" + Id.houseNum, "12"}, {"" + Id.street, "Long Street"},
                {"" + Id.suburb, "Hill"}, {"" + Id.province, "North"}, {"" + Id.zipcode, "12345"}};
        for (String[] f : fields) {
            ((EditText) form.findViewById(Integer.parseInt(f[0]))).setText(f[1]);
        }
        form.findViewById(Id.saveButton).performClick();
        assertTrue(form.isFinishing());
        // A new instance must show the saved street, so Save stores the values beyond the finished
        // activity.
        DetailsFormActivity again = Robolectric.buildActivity(DetailsFormActivity.class,
                new Intent(app, DetailsFormActivity.class)).setup().get();
        assertEquals("Long Street", ((EditText) again.findViewById(Id.street)).getText().toString());
    }

    @Test
    public void uninstallSurveySendsTheReasonThenUninstalls() throws Exception {
        Intent delete = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()));
        // ACTION_DELETE for this package must resolve to HaserActivity, the survey that opens in
        // place of a plain uninstall.
        ResolveInfo target = app.getPackageManager().resolveActivity(delete, 0);
        assertNotNull(target);
        assertEquals(HaserActivity.class.getName(), target.activityInfo.name);
        HaserActivity survey = Robolectric.buildActivity(HaserActivity.class, delete).setup().get();

        ((RadioButton) survey.findViewById(Id.radioButtonSpace)).setChecked(true);
        EditText body = survey.findViewById(Id.feedbackBody);
        String text = "phone is full " + System.nanoTime();
        body.setText(text);
        ViewGroup form = (ViewGroup) body.getParent();
        // The send control is the last child of the body's parent.
        form.getChildAt(form.getChildCount() - 1).performClick();

        // The sent message is the reason text for radioButtonSpace, a newline, then the typed
        // body, under the subject "Uninstall Feedback".
        assertEquals("Uninstall Feedback", feedbackWith("takes too much space\n" + text).get("subject"));
        StandInHost.waitFor("the uninstall", 10000, () -> {
            // peekNextStartedActivity leaves the intent in place, so the assertion below can take
            // the same one and check its package URI.
            Intent next = shadowOf(survey).peekNextStartedActivity();
            return next != null && Intent.ACTION_UNINSTALL_PACKAGE.equals(next.getAction());
        });
        assertEquals("package:" + app.getPackageName(), shadowOf(survey).getNextStartedActivity().getDataString());
    }
}
