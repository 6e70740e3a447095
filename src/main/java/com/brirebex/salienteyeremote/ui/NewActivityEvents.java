/*
 * Shows the signed-in user's events in a paged, selectable list, with a login and register prompt
 * when the list is empty, and opens an event's page when a row is tapped. onStart calls
 * loadEvents. It can show up to 41 stored rows first, then fetches the first 40 from the server,
 * and populateEvents replaces allEvents and the local store with them. Scrolling near the end runs
 * loadMoreTask on a new thread, which posts messages 0 and 1 to the main-thread Handler. Message 1
 * appends the next page to allEvents. Every path ends in publishEvents, which copies allEvents
 * into displayedEvents, the adapter's list, under the activity's lock. The stopped flag makes the
 * background fill loops quit after onStop.
 */
package com.brirebex.salienteyeremote.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amplitude.api.Amplitude;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.EventUrls;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.EventClient;
import com.brirebex.salienteyecommon.LoginController;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.BaseApplication;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.ServerTimeClient;
import com.brirebex.salienteyecommon.TimeErrorHandler;
import com.brirebex.salienteyecommon.api.RetryingObjectRequest;
import com.brirebex.salienteyecommon.ui.RateDialog;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyecommon.ui.green.DrawerBaseActivity;
import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.salienteyeremote.EventsClient;
import com.brirebex.salienteyeremote.EventsStore;
import com.brirebex.salienteyeremote.ui.helpers.ImageManager;
import com.brirebex.ui.DrawerMenuListener;
import com.brirebex.ui.EndlessScrollListener;
import com.brirebex.util.Analytics;
import com.brirebex.util.BaseActivity;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewActivityEvents extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, LoginController.LoginListener {

    private static final String TAG = NewActivityEvents.class.getSimpleName();
    private EventClient eventClient = null;
    private SwipeRefreshLayout swipeRefresh;
    private ListView eventsList;

    /**
     * Backing list handed to the adapter in onCreate. It must stay the same instance:
     * publishEvents refills it in place and onDeleteSucceeded removes rows from it.
     */
    private List<JSONObject> displayedEvents;
    /**
     * Master list filled by addEvent under the activity lock. populateEvents and loadEventsFromDb
     * may swap in a new ArrayList when the incoming batch is larger, so no reference to it should
     * be kept outside the lock.
     */
    private List<JSONObject> allEvents;
    private EventListAdapter eventsAdapter;
    /**
     * Used for next-page fetches and deletes, while api below builds the first-page URL and keeps
     * the last error. They are two separate instances.
     */
    private EventsClient eventFetcher = new EventsClient();
    private LoginController authHelper;
    /**
     * Local copy of the first server page, keyed by event_id. Rows are written only when addEvent
     * gets updateAdapter true, so paged rows are not stored.
     */
    protected EventsStore eventDb;
    View toolbarContainer;
    View selectedToolbar = null;
    TextView selectedItemsTitle = null;
    ProgressBar progressBar;

    /**
     * Inflated in onCreate. Message 0 adds it to the list and message 1 removes it.
     */
    View loadMoreFooter;
    private Handler handler;
    /**
     * Set by the scroll listener before loadMoreTask starts and cleared by message 1, so at most
     * one page fetch runs at a time.
     */
    boolean loadingMore = false;
    /**
     * Becomes true only after a full first page is populated, and false once a page returns fewer
     * than 40 rows. While false, the scroll listener starts no fetch.
     */
    boolean hasMoreEvents = false;
    /**
     * elapsedRealtime of the last accepted tap on either login button. It starts at 0, so the
     * first tap passes the 1000 ms check.
     */
    private long lastClickTime;
    EventsClient api = new EventsClient();

    Button existingUserButton;
    Button newUserButton;

    /**
     * Field initializers run before the constructor body, so drawer already exists when it is
     * registered here.
     */
    public NewActivityEvents() {
        addListener(drawer);
    }
    /**
     * Handled on the thread that created handler, the main thread in onCreate. What 0 adds the
     * footer, and what 1 carries the page array, or null when the fetch failed. Returning false
     * lets the Handler's own handleMessage run as well.
     */
    public class EventsMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // show the "load more" footer
                case 0:
                    final ListView list = eventsList;
                    list.addFooterView(loadMoreFooter);
                    break;
                // next page of events arrived
                case 1:
                    // The footer goes and paging is free again whatever came back, so a failed or
                    // abandoned page can be asked for again.
                    eventsList.removeFooterView(loadMoreFooter);
                    loadingMore = false;
                    // Null when fetchNextPage got no successful response, no events array, or
                    // threw on a malformed body.
                    final JSONArray eventsArray = (JSONArray) msg.obj;
                    if (eventsArray == null) {
                        Analytics.reportSafeError("FetchEventsError", "got null array", TAG);
                        return false;
                    }
                    // Rows go through addEvent with updateAdapter false, so they are appended
                    // unsorted after the current rows and are not saved to eventDb.
                    for (int i = 0; i < eventsArray.length(); i++) {
                        // Once onStop has run, the rest of the page is dropped and nothing is
                        // published. Rows already added still appear at the next publish.
                        if (stopped) {
                            return false;
                        }
                        try {
                            JSONObject eventJson = eventsArray.getJSONObject(i);
                            addEvent(eventJson, false);
                        } catch (JSONException ex) {
                            Analytics.logException("ex_fefja" + TAG, ex);
                        }
                    }
                    publishEvents();
                    break;
            }
            return false;
        }
    }

    // Orders events by timestamp, compared in whole seconds
    public static Comparator<JSONObject> TIMESTAMP_ORDER = new Comparator<JSONObject>() {
        // Null sorts after any event, and a missing timestamp counts as 0. Under the reverseOrder
        // used in loadEventsFromDb, newest comes first and a null moves to the front.
        public int compareTimestamps(JSONObject e1, JSONObject e2) {
            if (e1 == e2)
                return 0;
            if (e2 == null)
                return -1;
            if (e1 == null)
                return 1;
            // Each timestamp is cut to its whole second before they are compared, so 5999 and 5000
            // are equal, and the order is transitive: 600, 1400 and 2200 are seconds 0, 1 and 2.
            return Long.compare(e1.optLong("timestamp", 0L) / 1000, e2.optLong("timestamp", 0L) / 1000);
        }

        public int compare(JSONObject e1, JSONObject e2) {
            return compareTimestamps(e1, e2);
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so it is live only while the activity is
     * in the foreground. It handles only type "eye_state".
     */
    final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Analytics.logToCrashlytics(Log.INFO, TAG, "Extras: " + intent.getExtras());

            String messageType = intent.getStringExtra("type");
            if (messageType == null) {
                return;
            }
            switch (messageType) {
                case "eye_state":
                    String state = intent.getStringExtra("eye_state");
                    JSONObject event;
                    try {
                        event = new JSONObject(state);
                    } catch (JSONException ex) {
                        Analytics.logException("JSONException on statechange message", ex);
                        return;
                    }

                    // optString falls back to "", so a state without the key never matches. An
                    // alarm calls loadEvents(false), which skips the stored rows and goes straight
                    // to the server fetch.
                    if (event.optString("state", "").equals("alarm")) {
                        loadEvents(false);
                    }
                    break;
            }
        }
    };

    View logOrRegLayout = null;
    View hintSubtextView = null;

    /**
     * getSession returns authHelper, which is null until onCreate assigns it. When login is
     * required, the same teardown as onLoggedOut empties the list.
     */
    DrawerBaseActivity drawer = new DrawerBaseActivity(this, AppResources.IdResources.main_list, AppResources.IdResources.advocate_list, AppResources.IdResources.slide_holder) {
        @Override
        public LoginController getSession() {
            return authHelper;
        }

        @Override
        public DrawerMenuListener createDrawerHelper(Activity activity, DrawerLayout layout) {
            return new MainDrawerMenu(activity, layout);
        }

        @Override
        public void onLoginRequired() {
            onLoggedOut();
        }
    };

    private void openEventPage(String eventId) {
        startEventActivity(eventId, null);
    }

    /**
     * Does nothing for a null or empty id. device_name is added only when non-empty, and timestamp
     * only when positive: a missing timestamp gives -1 and is left out. Request code 3573 is
     * matched in onActivityResult.
     */
    private void startEventActivity(String eventId, JSONObject event) {

        if (StringUtils.isNullOrEmpty(eventId))
            return;
        String eventUrl = EventUrls.buildEventUrl(eventId);
        Intent eventIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl));
        if (event != null) {
            String device_name = event.optString("device_name");
            if (!StringUtils.isNullOrEmpty(device_name)) {
                eventIntent.putExtra("device_name", device_name);
            }
            Long timestamp = event.optLong("timestamp", -1L);
            if (timestamp > 0)
                eventIntent.putExtra("timestamp", timestamp);
        }
        startActivityForResult(eventIntent, 3573);
    }

    /**
     * Runs under the activity lock, so it can be called from the fetch thread, the off-main
     * runnable and the Handler alike. Rows without event_id are dropped silently. Nothing checks
     * for duplicates: the same event_id added twice gives two rows.
     */
    private synchronized void addEvent(JSONObject event, boolean updateAdapter) {
        if (event == null) {
            return;
        }
        String eventId = event.optString("event_id", null);
        if (eventId == null) {
            return;
        }

        // Only entries for which has() is true for both keys are kept. Anything else is logged and
        // left out of the list.
        if (event.has("device_name") && event.has("timestamp")) {
            allEvents.add(event);
            // Only populateEvents passes true, so the store mirrors the latest first page.
            if (updateAdapter && eventDb != null) {
                eventDb.save(eventId, event);
            }
        } else {
            Analytics.logError(TAG, "bad event data - " + event.toString());
        }
    }

    /**
     * The fetchInProgress guard covers only the permission request. If permissions must be asked
     * for, the flag stays set until a callback clears it. Granting reruns this on the UI thread,
     * and denial finishes the activity. When permissions are already held, the flag is cleared
     * straight away, so it does not stop two fetches from overlapping.
     */
    private void loadEvents(final boolean fetchFromServer) {
        if (fetchInProgress) {
            return;
        }

        fetchInProgress = true;

        if(!PermissionHelper.requestAllPermissionsWithFallback(this, PermissionHelper.getPermissionMessages(this),
                new Runnable() {
                    @Override
                    public void run() {
                        fetchInProgress = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadEvents(fetchFromServer);
                            }
                        });
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        fetchInProgress = false;
                        finish();
                    }
                }))
        {
            return;
        }

        fetchInProgress = false;

        // With fetchFromServer true, stored rows are published first so the list fills before the
        // network answers. fetchEvents only queues the request, and its result arrives through the
        // listeners.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!swipeRefresh.isRefreshing()) {
                    setSwipeRefreshing(swipeRefresh, true);
                }
                if (fetchFromServer) {
                    loadEventsFromDb();
                    publishEvents();
                }
                fetchEvents();
            }
        }).start();
    }

    private boolean fetchInProgress = false;
    /**
     * Replaces, not merges. If allEvents already holds at least as many rows it is cleared in
     * place: for example 55 rows (40 plus a page of 15) against a 40-row array. Otherwise a list
     * sized to the array takes its place. The store is cleared before the loop, so a stop part-way
     * leaves it holding only the rows added so far. Returns false on a null array or a stop, and
     * then the caller leaves hasMoreEvents and the spinner unchanged.
     */
    private synchronized boolean populateEvents(JSONArray eventsArray) {
        if (eventsArray == null) {
            Analytics.reportSafeError("FetchEventsError", "got null array", TAG);
            return false;
        }
        if (allEvents.size() >= eventsArray.length()) {
            allEvents.clear();
        }
        else {
            allEvents = new ArrayList<>(eventsArray.length());
        }
        if (eventDb != null) {
            eventDb.clear();
        }

        for (int i = 0; i < eventsArray.length(); i++) {
            if (stopped) {
                return false;
            }
            try {
                JSONObject eventJson = eventsArray.getJSONObject(i);
                addEvent(eventJson, true);
            } catch (JSONException ex) {
                Analytics.logException("ex_fefja" + TAG, ex);
            }
        }
        publishEvents();
        return true;
    }

    /**
     * The views are looked up lazily and the method returns if either is absent, so it can be
     * called before or after layout. The selection title gets selected and total joined by a
     * backslash: 3 of 12 rows gives "3\12" as the format argument.
     */
    private void updateSelectionToolbar() {
        if (toolbarContainer == null) {
            toolbarContainer = findViewById(AppResources.IdResources.toolbar_container);
        }

        if (selectedToolbar == null) {
            selectedToolbar = findViewById(AppResources.IdResources.events_selected_toolbar);
        }

        if (toolbarContainer == null || selectedToolbar == null)
            return;
        View toShow = toolbarContainer;
        if (eventsAdapter.hasSelection()) {
            if (selectedItemsTitle == null) {
                selectedItemsTitle = (TextView) findViewById(AppResources.IdResources.selected_items_title);
            }
            selectedItemsTitle.setText(getString(AppResources.StringResources.d_items_selected, eventsAdapter.getSelectedCount() + "\\" + eventsAdapter.getCount()));
            toolbarContainer.setVisibility(View.GONE);
            toShow = selectedToolbar;
        }
        else {
            selectedToolbar.setVisibility(View.GONE);
        }
        toShow.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels only requests tagged "getEventsRequest", the first-page fetch. Page fetches in
     * loadMoreTask go through eventFetcher directly and are not affected.
     */
    private void cancelEventsRequest() {
        setSwipeRefreshing(swipeRefresh, false);
        ImageManager.getInstance().getRequestQueue().cancelAll("getEventsRequest");
    }

    /**
     * Always asks for the first 40 rows, newest first. On an encoding failure the spinner is
     * stopped and nothing is sent.
     */
    private void fetchEvents() {
        String url;
        try {
            url = buildEventsUrl(0, 40);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            setSwipeRefreshing(swipeRefresh, false);
            return;
        }

        RetryingObjectRequest stringRequest = new RetryingObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        if (jsonObj == null) {
                            Analytics.reportSafeError("FetchEventsError", "got null json", TAG);
                            return;
                        }
                        // May be null, and populateEvents then reports it and returns false.
                        // populateEvents holds the activity lock and writes to the store, which is
                        // why it runs off the main thread.
                        final JSONArray eventsArray = jsonObj.optJSONArray("events");
                        DeviceUtils.runOffMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (populateEvents(eventsArray)) {
                                    // Paging is enabled only once the first page has been placed.
                                    hasMoreEvents = true;
                                    setSwipeRefreshing(swipeRefresh, false);
                                }
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // With a connection, the error is shown as a toast and the message is kept in api
                // only when it is non-null. Without one, a dialog offers onAlreadyLoggedIn.
                if (NetworkMonitor.isConnected()) {
                    String message = getString(AppResources.StringResources.unable_to_get_list);
                    if (error.getMessage() != null) {
                        api.setLastError(error.getMessage());
                        message += "\n" + error.getMessage();
                    }
                    else {
                        message += "\n" + error.toString();
                    }
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
                else {
                    AlertDialogBuilder dialog = new AlertDialogBuilder(NewActivityEvents.this);
                    dialog.setMessageRes(AppResources.StringResources.no_connection_to_network);
                    dialog.setPositiveButtonRes(AppResources.StringResources.retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retrying goes through onAlreadyLoggedIn, which refetches only when
                            // the user is still logged in.
                            onAlreadyLoggedIn();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(true);
                    dialog.show();
                }
                setSwipeRefreshing(swipeRefresh, false);
            }
        });
        ImageManager.getInstance().addToRequestQueue(stringRequest, "getEventsRequest");
    }

    /**
     * Caller publishes. Rows are sorted newest first, and the same size rule as populateEvents
     * picks between clear and a new list. They are added with updateAdapter false so they are not
     * written back.
     */
    private synchronized void loadEventsFromDb() {
        if (eventDb == null) {
            return;
        }
        List<JSONObject> eventList = eventDb.getAllJson("event_id");
        Collections.sort(eventList, Collections.reverseOrder(TIMESTAMP_ORDER));
        if (allEvents.size() >= eventList.size()) {
            allEvents.clear();
        }
        else {
            allEvents = new ArrayList<>(eventList.size());
        }
        int i = 0;
        for (JSONObject eventJson: eventList) {
            addEvent(eventJson, false);
            // The check comes after each add, so at most 41 rows load: the 41st add makes i 41 and
            // ends the loop. A store of 100 events shows 41.
            if (++i > 40)
                return;
        }
    }

    /**
     * Runs on the loadMoreTask thread and blocks on fetchPage. The offset is the visible row
     * count, so with 40 rows shown the next request starts at index 40.
     */
    private JSONArray fetchNextPage() throws JSONException {
        int startIndex = displayedEvents.size();
        int perPage = 40;
        HttpHelper.TextResult response = eventFetcher.fetchPage(this, startIndex, perPage, "timestamp", true);
        if (response != null && response.isSuccess()) {
            JSONObject resp = new JSONObject(response.body);
            JSONArray eventsArray = resp.optJSONArray("events");
            // A short page means the server has no more: 25 rows clears hasMoreEvents, while a
            // full 40 leaves it set. A null array leaves the flag unchanged.
            if (eventsArray != null && eventsArray.length() < perPage) {
                hasMoreEvents = false;
            }
            return eventsArray;
        }
        else {
            return null;
        }
    }

    /**
     * Base parameters come from api, then paging and ordering are added as strings. For (0, 40)
     * the query gains page_start_idx=0, page_size=40, order_by=timestamp and reverseorder=true
     * after "?". HttpHelper.buildQueryString does the encoding, hence the checked exception.
     */
    public String buildEventsUrl(long start_idx, int page_size) throws UnsupportedEncodingException {

        HashMap<String,String> params = api.buildParams(this);
        params.put("page_start_idx", Long.toString(start_idx));
        params.put("page_size", Integer.toString(page_size));
        params.put("order_by", "timestamp");
        params.put("reverseorder", Boolean.toString(true));
        StringBuilder url = new StringBuilder(api.buildUrl());
        url.append("?");
        url.append(HttpHelper.buildQueryString(params));
        return url.toString();
    }

    /**
     * The rows are about to be replaced, so any selection is dropped first. true shows stored rows
     * before the server fetch.
     */
    @Override
    public void onRefresh() {
        eventsAdapter.clearSelection();
        updateSelectionToolbar();
        loadEvents(true);
    }
    @Override
    public void onLoginSucceeded() {
    }

    @Override
    public void onCancelled() {
        // Undoes the disabling done by the login and register click handlers.
        existingUserButton.setEnabled(true);
        newUserButton.setEnabled(true);
    }

    @Override
    public synchronized void onLoggedOut() {
        eventsAdapter.clearSelection();
        updateSelectionToolbar();
        cancelEventsRequest();
        drawer.closeDrawer();

        allEvents.clear();
        eventDb.clear();
        publishEvents();
    }

    @Override
    public int getCancelLabelRes() {
        return android.R.string.cancel;
    }

    /**
     * Called from startLogin, the retry dialog and after a delete. When logged out it only
     * refreshes the empty state and stops the spinner.
     */
    @Override
    public void onAlreadyLoggedIn() {
        eventsAdapter.clearSelection();
        updateSelectionToolbar();
        if (!authHelper.isLoggedIn()) {
            updateEmptyState();
            setSwipeRefreshing(swipeRefresh, false);
        }
        else {
            loadEvents(true);
        }
    }

    /**
     * With no rows, the login buttons are re-enabled. Logged in shows the hint and the swipe list,
     * and logged out shows only the buttons, so pull-to-refresh is hidden. With rows, only the
     * list is shown. The buttons must be assigned, which onCreate does before onStart.
     */
    public synchronized void updateEmptyState() {
        if (logOrRegLayout == null) {
            logOrRegLayout = findViewById(com.brirebex.salienteyecommon.AppResources.Id.log_or_reg_layout);
        }
        if (hintSubtextView == null) {
            hintSubtextView = findViewById(AppResources.IdResources.hint_subtext_view);
        }

        updateSelectionToolbar();

        if (displayedEvents == null || displayedEvents.size() <= 0) {
            existingUserButton.setEnabled(true);
            newUserButton.setEnabled(true);
            boolean isLoggedIn = authHelper.isLoggedIn();
            logOrRegLayout.setVisibility(isLoggedIn ? View.GONE : View.VISIBLE);
            hintSubtextView.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
            swipeRefresh.setVisibility(isLoggedIn ? View.VISIBLE : View.GONE);
            return;
        }
        logOrRegLayout.setVisibility(View.GONE);
        hintSubtextView.setVisibility(View.GONE);
        swipeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. The method's own
     * lock covers only the posting.
     */
    synchronized void publishEvents() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole visible list with a snapshot of allEvents. Rows removed from
                // displayedEvents alone come back on the next publish unless allEvents changed
                // too.
                // Copied under the lock that the threads filling allEvents hold.
                synchronized (NewActivityEvents.this) {
                    displayedEvents.clear();
                    displayedEvents.addAll(allEvents);
                }
                eventsAdapter.notifyDataSetChanged();
                eventsList.invalidateViews();
                updateEmptyState();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3573:
                RateDialog.maybeShow(this, 15);
                break;
        }
    }

    /**
     * Lets a layout button run the same back logic.
     */
    public void onBackBtn(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (eventsAdapter.hasSelection()) {
            eventsAdapter.clearSelection();
            updateSelectionToolbar();
            return;
        }
        if (drawer.isDrawerOpen()) {
            drawer.closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. displayedEvents must exist before the adapter, the adapter before
        // updateSelectionToolbar, and handler and loadMoreFooter before the scroll listener can
        // start loadMoreTask.
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutResources.activity_newevents);
        Amplitude.getInstance().initialize(this, ((BaseApplication)getApplication()).getAppName()).enableForegroundTracking(getApplication());
        new ServerTimeClient().requestTimeSync(new TimeErrorHandler(this));

        eventDb = new EventsStore();

        eventsList = (ListView) findViewById(AppResources.IdResources.events_list);
        swipeRefresh = (SwipeRefreshLayout) findViewById(AppResources.IdResources.swipe_refresh_layout);

        // A 100 by 100 spinner centred in the content area and hidden, later handed to the delete
        // controller.
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(100, 100);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout parent = (RelativeLayout) findViewById(AppResources.IdResources.content_container);
        parent.addView(progressBar, rlp);
        progressBar.setVisibility(View.GONE);

        displayedEvents = new ArrayList<>(1);

        allEvents = new ArrayList<>();

        eventsAdapter = new EventListAdapter(this, displayedEvents);
        eventsList.setAdapter(eventsAdapter);
        eventsList.setOnItemClickListener(this);
        eventsList.setOnItemLongClickListener(this);
        swipeRefresh.setOnRefreshListener(this);

        eventClient = new EventClient();
        // The activity itself is the listener. startLogin does nothing when offline, reports
        // onAlreadyLoggedIn when a login is stored, and otherwise just re-enables the buttons.
        authHelper = new LoginController(this, this, true) {
            @Override
            public void startLogin() {
                NetworkMonitor.scheduleCheck();
                if (NetworkMonitor.isConnected()) {
                    if (LoginRequest.isLoggedIn() && listener != null) {
                        listener.onAlreadyLoggedIn();
                    }
                    else {
                        showLoginDialog();
                    }
                }
            }

            @Override
            public void showLoginDialog() {
                existingUserButton.setEnabled(true);
                newUserButton.setEnabled(true);
            }
        };

        View buttonsContainer = findViewById(com.brirebex.salienteyecommon.AppResources.Id.log_or_reg_layout);
        // Kept invisible until updateEmptyState decides between the buttons and the list.
        buttonsContainer.setVisibility(View.INVISIBLE);
        existingUserButton = (Button) buttonsContainer.findViewById(com.brirebex.salienteyecommon.AppResources.Id.existing_user_button);
        newUserButton = (Button) buttonsContainer.findViewById(com.brirebex.salienteyecommon.AppResources.Id.new_user_button);

        existingUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share lastClickTime, so a tap within 1000 ms of either button is
                // ignored. Both stay disabled until onCancelled, showLoginDialog or
                // updateEmptyState enables them again.
                long elapsedTime = SystemClock.elapsedRealtime() - lastClickTime;
                if (elapsedTime < 1000)
                    return;

                existingUserButton.setEnabled(false);
                newUserButton.setEnabled(false);
                lastClickTime = SystemClock.elapsedRealtime();
                authHelper.showLoginForm();
            }
        });

        newUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long elapsedTime = SystemClock.elapsedRealtime() - lastClickTime;
                if (elapsedTime < 1000)
                    return;
                existingUserButton.setEnabled(false);
                newUserButton.setEnabled(false);
                lastClickTime = SystemClock.elapsedRealtime();
                authHelper.showRegisterForm();
            }
        });

        registerForContextMenu(eventsList);

        // Opening this screen clears the unwatched-events preference.
        PrefUtils.setBoolean("has_unwatched_events", false);

        // Opened from a message with an event: its page opens at once, and it is marked watched on
        // a background thread using the id parsed from the value.
        if (getIntent().hasExtra("event_param")) {
            final String eventId = getIntent().getStringExtra("event_param");
            openEventPage(eventId);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    eventClient.markEventWatchedById(NewActivityEvents.this, EventUrls.parseEventId(eventId));
                }
            }).start();

        }
        updateSelectionToolbar();

        // Built on the main thread, so its messages are handled there and can touch the ListView.
        handler = new Handler(new EventsMessageHandler());

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loadMoreFooter = inflater.inflate(AppResources.LayoutResources.load_more_list_footer_view, null);

        eventsList.setOnScrollListener(new EndlessScrollListener() {
           @Override
           public boolean onLoadMore(int page, int totalItemsCount) {

               // Skipped while already loading or with no more pages, or when totalItemsCount is
               // more than 20 below the visible rows. With 40 rows shown, a count of 15 is
               // skipped, since 15 is below 20, while a count of 40 triggers a fetch.
               if (totalItemsCount < displayedEvents.size() - 20 || loadingMore || !hasMoreEvents) {
                   return false;
               }
               loadingMore = true;
               new Thread(loadMoreTask).start();
               // loadingMore alone holds back a second load: the listener's own flag clears only
               // when rows arrive, so a page that fails would stop paging for good.
               return false;
           }

        });
        Analytics.logInfo(TAG, "created");
    }

    /**
     * Messages 0 and 1 come from one thread to one Handler, so they run in order: the footer is
     * added before the code that removes it. A failed fetch still sends 1 with null, which clears
     * loadingMore.
     */
    Runnable loadMoreTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            JSONArray eventsArray = null;
            try {
                eventsArray = fetchNextPage();
            } catch (JSONException ex) {
                Analytics.logException("ex_gme", ex);
            }
            Message msg = handler.obtainMessage(1, eventsArray);
            handler.sendMessage(msg);
        }
    };

    public void onEventsDeleteBtn(View view) {
        new DeleteEventsController(this, progressBar, eventFetcher, eventsAdapter.getSelectedIds())
        {
            @Override
            protected void handleResult(HttpHelper.TextResult response) {
                // Session errors lead to a logout prompt, and forbidden_access drops the
                // selection. The error is shown in every case.
                String error = extractErrorMessage(response);
                switch (error) {
                    case "login_expired":
                    case "login_required":
                        authHelper.confirmLogout();
                        break;
                    case "forbidden_access":
                        eventsAdapter.clearSelection();
                        updateSelectionToolbar();
                        break;
                }
                showError(error);
            }

            @Override
            protected boolean onDeleteSucceeded(Collection<String> selectedIds) {
                if (selectedIds == null || selectedIds.isEmpty() || displayedEvents == null) {
                    return true;
                }
                Iterator<JSONObject> iter = displayedEvents.iterator();
                while (iter.hasNext()) {
                    JSONObject event = iter.next();
                    String eventId = event.optString("event_id");
                    if (!selectedIds.contains(eventId)) {
                        continue;
                    }
                    selectedIds.remove(eventId);
                    eventDb.deleteByKey(eventId);
                    iter.remove();
                    if (selectedIds.isEmpty())
                        break;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        eventsAdapter.notifyDataSetChanged();
                        // onAlreadyLoggedIn refetches from the server when the user is logged in, so the
                        // list is rebuilt after deletion.
                        onAlreadyLoggedIn();
                    }
                });
                return true;
            }

        }.showDeleteDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(eventsAdapter.hasSelection()) {
            eventsAdapter.toggleSelection(position);
            updateSelectionToolbar();
            return;
        }
        parent.setClickable(false);
        view.setClickable(false);
        view.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
        final JSONObject event = (JSONObject)parent.getItemAtPosition(position);
        boolean watched = event.optBoolean("watched", false);
        final String eventId = event.optString("event_id", null);
        if (!watched) {
            try {
                event.put("watched", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (eventId != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        eventClient.markEventWatchedById(NewActivityEvents.this, EventUrls.parseEventId(eventId));
                        try {
                            eventDb.save(eventId, event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            eventsAdapter.notifyDataSetChanged();
        }
        startEventActivity(eventId, event);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!eventsAdapter.hasSelection()) {
            eventsAdapter.toggleSelection(position);
            view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
        }
        else {
            if (!eventsAdapter.isSelected(position)) {
                onItemClick(parent, view, position, id);
            }
            else {
                eventsAdapter.clearSelection();
                view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
            }
        }
        updateSelectionToolbar();
        return true;
    }

    @Override
    protected void onPause() {
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        NetworkMonitor.scheduleCheck();
        IntentFilter filter = new IntentFilter("com.brirebex.salienteye.RemoteMessage");
        filter.setPriority(3);
        registerReceiver(stateReceiver, filter);
        super.onResume();
        NetworkMonitor.scheduleCheck();
    }

    public void onSelectAllBtn(View v) {
        eventsAdapter.selectAll();
        updateSelectionToolbar();
    }

    /**
     * Read by the fill loops in populateEvents and the Handler, which return early once it is set.
     */
    boolean stopped = false;
    @Override
    protected void onStart() {
        stopped = false;
        if (authHelper.isLoggedIn()) {
            setSwipeRefreshing(swipeRefresh, true);
            loadEvents(true);
        }
        else {
            if (PrefUtils.hasPreference("client_password")) {
                authHelper.autoLogin();
            }
            updateEmptyState();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Makes any running fill loop stop at its next row.
        stopped = true;
        super.onStop();

    }
}
