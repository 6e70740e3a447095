/*
 * Pop-up that downloads store items as a JSON array through a Volley queue and shows them in a
 * vertical RecyclerView backed by StoreListAdapter. onCreate creates the queue and the list before
 * starting the fetch, since the callbacks use both. A response replaces the adapter's items; an
 * error shows a toast when the device is online, or a dialog with a Retry button that refetches
 * when it is offline. onDestroy cancels and stops this queue and the adapter's own queue.
 */
package com.brirebex.salienteyecommon.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteyecommon.AppResources.Drawable;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.StoreItemsRequest;
import com.brirebex.salienteyecommon.api.RetryingArrayRequest;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.util.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreActivity extends PopUpActivity {
	private static final String TAG = StoreActivity.class.getSimpleName();

	RecyclerView recyclerView;
	StoreListAdapter adapter;
	RequestQueue requestQueue;

	/**
	 * A null array is reported and returns false without touching the list; entries that are not
	 * JSON objects are logged and skipped, so 5 entries with 1 bad one show 4 items.
	 */
	private synchronized boolean loadItems(JSONArray items) {

		if (items == null) {
			Analytics.reportSafeError("FetchEyesError", "got null array", TAG);
			return false;
		}
		List<JSONObject> result = new ArrayList<JSONObject>(items.length());
		for (int i = 0; i < items.length(); i++) {
			try {
				JSONObject item = items.getJSONObject(i);
				result.add(item);
			} catch (JSONException e) {
				Analytics.logException("ex_fifja" + TAG, e);
			}
		}

		adapter.setItems(result);
		adapter.notifyDataSetChanged();

		return true;
	}

	private void initRecyclerView() {

		adapter = new StoreListAdapter(this);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// specify an adapter
		recyclerView.setAdapter(adapter);
		// Item changes never change the RecyclerView's own size, so it can skip relayout of
		// itself.
		recyclerView.setHasFixedSize(true);

		DividerItemDecoration dividerDecoration = new DividerItemDecoration(
				recyclerView.getContext(),
				layoutManager.getOrientation());
		recyclerView.addItemDecoration(dividerDecoration);
	}

	/**
	 * Fetches the store items from the server
	 */
	public void fetchStoreItems() {
		// The loading icon stays visible until the response or error callback hides it.
		findViewById(Id.loadingIcon).setVisibility(View.VISIBLE);

		String url = new StoreItemsRequest().getStoreItems();

		RetryingArrayRequest storeItemsRequest = new RetryingArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {


						// A null response only hides the icon and reports, leaving the current
						// list as it is.
						if (response == null) {
							findViewById(Id.loadingIcon).setVisibility(View.GONE);
							Analytics.reportSafeError("FetchEyesError", "got null json", TAG);
						} else {
							loadItems(response);

							findViewById(Id.loadingIcon).setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// When online, the toast shows the error message or, if that is null, the error's
				// toString.
				if (NetworkMonitor.isConnected()) {
					String requestError = (error.getMessage() != null) ? "Can't get store items." + "\n" + error.getMessage() : "Can't get store items." + "\n" + error.toString();
					Toast.makeText(getApplicationContext(),
							requestError, Toast.LENGTH_LONG).show();
				} else {
					AlertDialogBuilder errorDialog = new AlertDialogBuilder(StoreActivity.this);
					errorDialog.setMessageRes(ResourceStrings.no_internet_connection);
					// Retry calls fetchStoreItems again, which shows the loading icon and queues a
					// new request.
					errorDialog.setPositiveButtonRes(ResourceStrings.retry, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							fetchStoreItems();
						}
					});
					// Touches outside do not dismiss the dialog, but the back key still can.
					errorDialog.setCanceledOnTouchOutside(false);
					errorDialog.setCancelable(true);
					errorDialog.show();
				}
				// Re-binds the current items.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
				findViewById(Id.loadingIcon).setVisibility(View.GONE);
			}
		});

		// Adding request to request queue
		requestQueue.add(storeItemsRequest);
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setupPopup(savedInstanceState, Layout.activity_store, getString(ResourceStrings.store), Drawable.purchase_idle, PopupOrigin.Right);

		// The queue must exist before fetchStoreItems adds the request to it.
		requestQueue = Volley.newRequestQueue(this);

		recyclerView = (RecyclerView) findViewById(Id.recycler_view);
		// The adapter must exist before the fetch, because the response callback fills it.
		initRecyclerView();
		fetchStoreItems();
	}

	/**
	 * Both request queues, this activity's and its adapter's, stop with it, and pending replies are
	 * dropped, so no dispatcher thread or late callback outlives the pop-up.
	 */
	@Override
	protected void onDestroy() {
		// A filter that accepts every request, so cancelAll drops all pending ones.
		RequestQueue.RequestFilter all = new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		};
		requestQueue.cancelAll(all);
		requestQueue.stop();
		adapter.requestQueue.cancelAll(all);
		adapter.requestQueue.stop();
		super.onDestroy();
	}
}
