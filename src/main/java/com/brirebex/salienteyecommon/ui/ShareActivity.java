/*
 * Pop-up that lists apps able to receive a text/plain ACTION_SEND and sends them a subject plus a
 * share URL. onCreate reads optional extras for title, remote mode, subject text, QR image and
 * preferred packages, then keeps handlers whose package is preferred or whose package or label
 * contains one of the given substrings. If none match, every handler is listed; otherwise an
 * "Other" row is appended that opens the system chooser. The list adapter is attached only on the
 * first window focus, using the measured pop-up height to size rows. Tapping the QR image opens a
 * full-window image pop-up, which back presses close before the activity.
 */
package com.brirebex.salienteyecommon.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brirebex.salienteyecommon.AppResources.Drawable;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.AppResources.Style;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShareActivity extends PopUpActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = ShareActivity.class.getSimpleName();

	private boolean shareRemote;
	private int qrCodeId;
	String extraText;
	private ListView shareList;
	ShareAdapter adapter;

	PopupWindow popupWindow;

	/**
	 * Gives every row the same minimum height, e.g. a 700 px container with 7 rows makes each at
	 * least 100 px; with height 0 rows keep their natural size.
	 */
	private class ShareAdapter extends SimpleAdapter {
		private int height;

		public ShareAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		public void setHeight(int height) {
			this.height = height;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);
			View mainV = v.findViewById(Id.item_main);
			if (height > 0) {
				mainV.setMinimumHeight(height / getCount());
			}
			return v;
		}
	}

	/**
	 * Skips targets that require a permission this app lacks. ICON is stored as an
	 * android.resource URI string that SimpleAdapter turns into an image URI, and PACKAGE and
	 * CLASS are kept so onItemClick can address the target directly.
	 */
	private void addShareTarget(ResolveInfo ri, ArrayList<Map<String, String>> items) {
		if (ri.activityInfo.permission != null && !TextUtils.isEmpty(ri.activityInfo.permission) && !DeviceUtils.hasPermission(this, ri.activityInfo.permission))
			return;
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("NAME", ri.loadLabel(getPackageManager()).toString());
		item.put("ICON", String.format(Locale.US, "android.resource://%s/%d", ri.activityInfo.packageName, ri.getIconResource()));
		item.put("PACKAGE", ri.activityInfo.packageName);
		item.put("CLASS", ri.activityInfo.name);

		items.add(item);
	}

	private String getShareUrl() {
		// The same flag picks both the URL shown under the list and the one sent as EXTRA_TEXT.
		return getString(shareRemote ? ResourceStrings.remote_app_share_url : ResourceStrings.se_app_share_url);
	}

	@Override
	public void onBackPressed() {
		// An open QR pop-up is dismissed first; only a second back press leaves the activity.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String dialogTitle = getIntent().getStringExtra("dialogTitle");
		if (dialogTitle == null) {
			dialogTitle = getString(ResourceStrings.share_via);
		}
		showContent(savedInstanceState, Layout.dialog_share, dialogTitle, Drawable.share_idle);

		// qrCodeId defaults to 0, which later means no image was supplied.
		shareRemote = getIntent().getBooleanExtra("shareRemote", false);
		extraText = getIntent().getStringExtra("shareExtraText");
		qrCodeId = getIntent().getIntExtra("qrCodeId", 0);
		if (extraText == null) {
			// Without a subject extra, the default text depends on remote mode.
			extraText = getString(shareRemote ? ResourceStrings.remote_share_subject : ResourceStrings.you_can_turn_your_android_into_home_security_system);
		}

		ArrayList<String> mainPacks = getIntent().getStringArrayListExtra("mainPacks");
		ArrayList<String> mainPacksContain = getIntent().getStringArrayListExtra("mainPacksContain");

		// A missing or empty list falls back to a built-in set of common messaging and social
		// packages.
		if (mainPacks == null || mainPacks.isEmpty()) {
			// Default main packs
			mainPacks = new ArrayList<String>(Arrays.asList(new String[] { "com.android.mms", "com.facebook.katana",
					"com.google.android.gm", "com.whatsapp", "com.twitter.android", "com.google.android.apps.plus" }));
		}

		Intent generic = new Intent(Intent.ACTION_SEND);
		generic.setType("text/plain");
		List<ResolveInfo> activities = getPackageManager().queryIntentActivities(generic, 0);
		ArrayList<Map<String, String>> main = new ArrayList<Map<String, String>>();

		String[] from = new String[] { "NAME", "ICON" };
		int[] to = new int[] { Id.helptext, Id.helpicon };

		// The label lets a substring match skip the remaining substrings, so a handler matching
		// several substrings is added only once.
		outer: for (final ResolveInfo ri : activities) {
			if (ri.activityInfo != null && mainPacks.contains(ri.activityInfo.packageName)) {
				addShareTarget(ri, main);
			} else if (mainPacksContain != null) {
				for (String mainContain : mainPacksContain) {
					// Matching is case-insensitive on both sides, e.g. the substring "Mail"
					// matches a package or label containing "mail".
					mainContain = mainContain.toLowerCase();
					if (ri.activityInfo.packageName.toLowerCase().contains(mainContain) || ri.loadLabel(getPackageManager()).toString().toLowerCase().contains(mainContain)) {
						addShareTarget(ri, main);
						continue outer;
					}
				}
			}
		}

		// When nothing matched, every handler is listed and no "Other" row is added; otherwise
		// "Other" is appended last.
		if (main.isEmpty()) {
			for (ResolveInfo ri : activities) {
				addShareTarget(ri, main);
			}
		} else {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("NAME", "Other");
			// "Other" has no PACKAGE or CLASS, which makes onItemClick fall back to the system
			// chooser.
			item.put("ICON", String.format(Locale.US, "android.resource://%s/%d", getPackageName(), Drawable.share_other));
			main.add(item);
		}

		shareList = (ListView) findViewById(Id.sharelist);
		shareList.setDivider(null);
		// The adapter is created here but attached in onWindowFocusChanged, after the height is
		// known.
		adapter = new ShareAdapter(this, main, Layout.share_item, from, to);

		// Measure the popup content; its height is applied to the list items once the window has focus
		bodyContainer.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);

		((TextView) findViewById(Id.shareText)).setText(getString(ResourceStrings.share_this_link) + "\n" + getShareUrl());

		final ImageView qrCodeImage = (ImageView) findViewById(Id.qrcode_image);
		// A qrCodeId of 0 means no extra was given, so the default QR image is chosen by remote
		// mode.
		if (qrCodeId == 0) {
			qrCodeId = shareRemote ? Drawable.remote_qrcode : Drawable.eye_qrcode;
		}
		qrCodeImage.setImageResource(qrCodeId);
		qrCodeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater
						= (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(Layout.dialog_popup_image, null);

				if (popupWindow == null) {
					// The pop-up is built once with the view inflated on the first click, and
					// later clicks reuse it.
					popupWindow = new PopupWindow(
							popupView,
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					popupWindow.setAnimationStyle(Style.AnimationPopup);
					popupView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							popupWindow.dismiss();
						}
					});
				}

				// A y offset of minus the image height places the pop-up's top at the image's top
				// instead of below it.
				popupWindow.showAsDropDown(qrCodeImage, 0, -qrCodeImage.getHeight());
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The cast assumes the row is a HashMap as built above; a failed cast or a missing
			// target activity is caught and logged rather than crashing.
			final HashMap<String, String> target = (HashMap<String, String>) parent.getItemAtPosition(position);
			Analytics.logDebug("Share Dialog", "Object is:" + parent.getItemAtPosition(position));

			// Tracking
			PrefUtils.setBoolean(ResourceStrings.already_shared, true);
			Analytics.logEvent("_UA_Share_Pressed", "package", target.get("PACKAGE"));
			// share
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, extraText);
			share.putExtra(Intent.EXTRA_TEXT, getShareUrl());

			// Rows from addShareTarget name an explicit activity, while the "Other" row opens a
			// chooser titled with the share-via string.
			if (target.get("PACKAGE") != null) {
				share.setClassName(target.get("PACKAGE"), target.get("CLASS"));
			} else {
				// use standard chooser dialog
				share = Intent.createChooser(share, getString(ResourceStrings.share_via));
			}

			startActivity(share);
		} catch (Exception ex) {
			Analytics.logException("ex_share", ex);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBackPressed so an open QR pop-up is closed first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set once the adapter is attached, so later focus changes do not rebuild the list.
	 */
	private boolean adapterSet;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) return;
		// The adapter is attached on the first focus, after bodyContainer has been measured. The
		// flag keeps later focus changes from resetting the list.
		if (!adapterSet) {
			int height = bodyContainer.getMeasuredHeight();
			Log.i(TAG, "Height is: " + height);
			adapter.setHeight(height);
			shareList.setAdapter(adapter);
			shareList.setOnItemClickListener(this);
			adapterSet = true;
		}
	}

}
