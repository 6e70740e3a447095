/*
 * Shows the photos of one motion event in a grid and lets the user delete the event. The event's
 * query parameters come from the launch intent's data URI. onResume and a swipe refresh both call
 * fetchEvent, which queues a request through ImageManager. The success listener updates the title,
 * date and delete button, and hands the image array to a worker thread. There, parseImages fills
 * pendingImages, and updateImageList copies it into the adapter's list on the UI thread under the
 * activity lock. A failed request shows a toast or, when offline, a retry dialog that calls
 * onRefresh.
 */
package com.brirebex.salienteyeremote.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.EventClient;
import com.brirebex.salienteyecommon.api.RetryingObjectRequest;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.salienteyeremote.AppResources.DrawableResources;
import com.brirebex.salienteyeremote.AppResources.IdResources;
import com.brirebex.salienteyeremote.AppResources.LayoutResources;
import com.brirebex.salienteyeremote.AppResources.StringResources;
import com.brirebex.salienteyeremote.EventsStore;
import com.brirebex.salienteyeremote.SEEventImage;
import com.brirebex.salienteyeremote.ui.helpers.ImageManager;
import com.brirebex.salienteyeremote.ui.helpers.ThumbnailAdapter;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventViewActivity extends PopUpActivity implements SwipeRefreshLayout.OnRefreshListener {

  private static final String TAG = EventViewActivity.class.getSimpleName();
  TextView dateView;
  ProgressBar progressBar;
  DateFormat dateFormat;
  DateFormat timeFormat;
  ImageButton deleteButton;
  /**
   * The list the ThumbnailAdapter was given in onCreate; only its contents change, so the adapter
   * keeps the same reference.
   */
  private ArrayList<SEEventImage> images;
  private RecyclerView recyclerView;
  private SwipeRefreshLayout swipeRefresh;
  private RecyclerView.LayoutManager layoutManager;
  private ThumbnailAdapter adapter;
  /**
   * Staging list written on a worker thread; every read and write happens while holding this
   * activity's monitor.
   */
  private List<SEEventImage> pendingImages = new ArrayList<>(20);
  private Uri uri;
  /**
   * -1 when unknown; the date line is shown only for positive values.
   */
  private long timestamp;
  private String deviceName;
  /**
   * Read from the URI's "event_id" query parameter; the delete button appears only when it is
   * non-empty.
   */
  private String eventId;
  private EventClient eventClient = null;

  /**
   * Clears pendingImages first. A null array returns false without calling updateImageList, so the
   * grid keeps what it already shows. Each element's "image" name is appended to both prefixes.
   * For example, prefixes "t/" and "p/" with image "a.jpg" give SEEventImage("p/a.jpg",
   * "t/a.jpg"). Elements without an "image" are logged and skipped.
   */
  private synchronized boolean parseImages(JSONArray array, String thumbsPrefix, String picsPrefix) {
    pendingImages.clear();
    if (array == null) {
      Analytics.reportSafeError("FetchEventsError", "got null array", TAG);
      return false;
    }
    for (int i = 0; i < array.length(); i++) {
      try {
        JSONObject imageJson = array.getJSONObject(i);
        String image = imageJson.getString("image");
        pendingImages.add(new SEEventImage(picsPrefix + image, thumbsPrefix + image));
      } catch (JSONException e) {
        Analytics.logException("ex_fifja." + TAG, e);
      }
    }
    updateImageList();
    return true;
  }

  /**
   * Starts a new thread for each refresh. The indicator is set only if the swipe gesture has not
   * already shown it.
   */
  private void refreshInBackground() {
    Thread t = new Thread(new Runnable() {
      @Override
      public void run() {
        if (!swipeRefresh.isRefreshing())
          setSwipeRefreshing(swipeRefresh, true);
        fetchEvent();
      }
    });
    t.start();
  }

  /**
   * Runs on the UI thread from onResume and on a worker thread from refreshInBackground. If the
   * URL cannot be built, the indicator stops and the exception message is shown.
   */
  private void fetchEvent() {
    String url = null;
    try {
      url = buildRequestUrl();
    } catch (final Exception e) {
      e.printStackTrace();
      setSwipeRefreshing(swipeRefresh, false);
      // A swipe refresh fetches on a worker thread, so the toast is shown from the UI thread.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
      });
      return;
    }

    RetryingObjectRequest request = new RetryingObjectRequest
        (url, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        if (response == null) {
          Analytics.reportSafeError("FetchEventsError", "got null json", TAG);
          return;
        }
        // optString returns an empty string for a missing prefix, so image URLs are then just the
        // bare names.
        final String thumbsPrefix = response.optString("thumbsprefix");
        final String imagesPrefix = response.optString("imagesprefix");
        final JSONArray imageArray = response.optJSONArray("images");
        DeviceUtils.runOffMainThread(new Runnable() {
          @Override
          public void run() {
            // The indicator stops whether or not the response held an images array.
            parseImages(imageArray, thumbsPrefix, imagesPrefix);
            setSwipeRefreshing(swipeRefresh, false);
          }
        });
        timestamp = response.optLong("timestamp", -1L);
        // optString returns an empty string when the key is missing, so the title is set even
        // without a device name.
        deviceName = response.optString("device_name");
        if (deviceName != null) {
          String title = String.format(getString(StringResources.motion_detected_on_), deviceName);
          titleView.setText(title);
        }
        if (timestamp > 0) {
          Date date = new Date(timestamp);
          dateView.setText(dateFormat.format(date) + ", " + timeFormat.format(date));
          dateView.setVisibility(View.VISIBLE);
        }
        // The delete button appears only after a successful fetch. The controller deletes this
        // single event, removes the cached copy from EventsStore, and closes the screen on the UI
        // thread.
        if (deleteButton != null && !StringUtils.isNullOrEmpty(eventId)) {
          deleteButton.setVisibility(View.VISIBLE);
          deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              new DeleteEventsController(EventViewActivity.this, progressBar, null
                  , Arrays.asList(eventId)) {
                @Override
                protected boolean onDeleteSucceeded(Collection<String> idsToDelete) {
                  EventsStore eventsStore = new EventsStore();
                  for (String id : idsToDelete) {
                    eventsStore.deleteByKey(id);
                  }
                  activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      activity.finish();
                    }
                  });
                  return true;
                }
              }.showDeleteDialog();
            }

          });
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // When the device is connected, a toast shows the error message, or the error's toString
        // when there is no message. When offline, a dialog that stays open on outside touches
        // offers Retry.
        boolean networkIsConnected = NetworkMonitor.isConnected();
        if (networkIsConnected) {
          String msg = getString(StringResources.unable_to_get_list);
          msg += "\n" + (error.getMessage() != null ? error.getMessage() : error.toString());
          Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        } else {
          AlertDialogBuilder builder = new AlertDialogBuilder(EventViewActivity.this);
          builder.setMessageRes(StringResources.no_connection_to_network);
          builder.setPositiveButtonRes(StringResources.retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              onRefresh();
            }
          });
          builder.setCanceledOnTouchOutside(false);
          builder.setCancelable(true);
          builder.show();
        }
        setSwipeRefreshing(swipeRefresh, false);
      }
    });
    ImageManager.getInstance().addToRequestQueue(request, "getEventRequest");

  }

  /**
   * Starts from EventClient.buildParams, adds "with_photos_list", then copies every non-empty
   * query parameter from the launch URI, overriding same-named defaults. For example,
   * "?event_id=42&x=" adds event_id=42 and skips x. A null uri throws here; the exception is
   * reported and rethrown, so fetchEvent shows its message.
   */
  private String buildRequestUrl() throws UnsupportedEncodingException {

    HashMap<String, String> allParams = EventClient.buildParams(this);
    allParams.put("with_photos_list", "true");

    try {
      Set<String> uriParamNames = uri.getQueryParameterNames();
      for (String key : uriParamNames) {
        String val = uri.getQueryParameter(key);
        if (!StringUtils.isNullOrEmpty(val))
          allParams.put(key, val);
      }
      String params = HttpHelper.buildQueryString(allParams);
      return eventClient.buildUrl() + "?" + params;
    } catch (Exception e) {
      Analytics.reportThrowable("e_url_decodeing", e);
      throw e;
    }
  }

  /**
   * Posts the copy to the UI thread. The posted block takes the activity lock only after
   * parseImages has released it.
   */
  synchronized void updateImageList() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Under the lock that parseImages holds while it refills pendingImages.
        synchronized (EventViewActivity.this) {
          images.clear();
          images.addAll(pendingImages);
        }
        adapter.notifyDataSetChanged();
        adapter.notifyItemRangeChanged(0, images.size());
      }
    });
  }

  @Override
  public void onRefresh() {
    refreshInBackground();
  }

  /**
   * super.onCreate is not called directly; the MissingSuperCall lint check is suppressed, and
   * PopUpActivity.showContent is given the layout, title and icon instead.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.showContent(savedInstanceState, LayoutResources.activity_event_view, getString(StringResources.event), DrawableResources.icon_events);

    dateFormat = android.text.format.DateFormat.getMediumDateFormat(this);
    timeFormat = android.text.format.DateFormat.getTimeFormat(this);

    dateView = (TextView) findViewById(IdResources.event_date);
    Intent intent = getIntent();
    uri = intent.getData();
    if (uri != null) {
      eventId = uri.getQueryParameter("event_id");
    }
    timestamp = intent.getLongExtra("timestamp", -1L);
    // Title and date are filled from intent extras so the header shows before the fetch returns;
    // fetchEvent overwrites them from the response.
    deviceName = intent.getStringExtra("device_name");
    if (deviceName != null) {
      String title = String.format(getString(StringResources.motion_detected_on_), deviceName);
      titleView.setText(title);
    }
    if (timestamp > 0) {
      Date date = new Date(timestamp);
      dateView.setText(dateFormat.format(date) + ", " + timeFormat.format(date));
      dateView.setVisibility(View.VISIBLE);
    }
    images = new ArrayList<>(20);
    recyclerView = (RecyclerView) findViewById(IdResources.recycler_view);

    DisplayMetrics dm = DeviceUtils.getDisplayMetrics(this);
    // Widths up to 480 px get 2 columns; wider screens get one column per 240 px. For example,
    // 1080 gives 4 and 720 gives 3.
    int noOfColumns = 2;
    if (dm.widthPixels > 480)
      noOfColumns = dm.widthPixels / 240;
    layoutManager = new GridLayoutManager(getApplicationContext(), noOfColumns);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    adapter = new ThumbnailAdapter(this, images);
    recyclerView.setAdapter(adapter);

    swipeRefresh = (SwipeRefreshLayout) findViewById(IdResources.swipe_refresh_layout);
    swipeRefresh.setOnRefreshListener(this);

    eventClient = new EventClient();

    deleteButton = (ImageButton) findViewById(IdResources.deleteBtn);
    if (deleteButton != null) {
      // Kept invisible until a fetch succeeds and the event id is known.
      deleteButton.setVisibility(View.INVISIBLE);
    }

    // A 100 by 100 px spinner, centred in the content container and hidden; it is handed to
    // DeleteEventsController while a delete runs.
    progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
    final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    RelativeLayout layout = (RelativeLayout) findViewById(IdResources.content_container);
    layout.addView(progressBar, params);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  protected void onResume() {
    super.onResume();
    NetworkMonitor.scheduleCheck();

    // Each resume refetches the event, showing the indicator first.
    setSwipeRefreshing(swipeRefresh, true);
    fetchEvent();
  }

}
