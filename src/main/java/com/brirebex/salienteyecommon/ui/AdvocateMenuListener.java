/*
 * Handles taps on an advocate menu list whose adapter is built from two resource arrays, mapping
 * each row to rate, share, feedback or Facebook actions. The click position is shifted down by
 * one, so the first row starts no action. Rating tries the store's market: scheme first and falls
 * back to the web store URL built in the constructor. Sharing either starts ShareActivity
 * directly, when useDirectShare is set, or first shows a dialog whose two buttons pick local or
 * remote sharing.
 */
package com.brirebex.salienteyecommon.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.brirebex.salienteyecommon.AppResources.ArrayRes;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.ui.green.PopUpDialog;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;

public class AdvocateMenuListener implements AdapterView.OnItemClickListener {
	private static final String TAG = "a";

	MenuAdapter menuAdapter;
	private Activity activity;
	private String marketUrl = "";
	public boolean useDirectShare = false;

	public AdvocateMenuListener(Activity activity) {
		this.activity = activity;
		// Web store address used only as the fallback when no app handles the market: scheme URI.
		marketUrl = "https://market.android.com/details?id=" + activity.getPackageName();

		menuAdapter = MenuAdapter.createMenuAdapter(activity, ArrayRes.advocateItems, ArrayRes.advocateIcons);
	}

	/**
	 * getPackageInfo throws when the Facebook app is not installed, and the catch then opens the
	 * page as a plain web URL; the fallback startActivity itself is not guarded.
	 */
	public static void openFacebook(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + context.getString(ResourceStrings.facebook_url)))); //Trys to make intent with FB's URI
		} catch (Exception e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(ResourceStrings.facebook_url)))); //catches and opens a url to the desired page
		}
	}

	/**
	 * Returns false instead of throwing when no activity handles the intent, so the rate step can
	 * try a second URI.
	 */
	private boolean launchIntent(Intent intent) {
		try {
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public MenuAdapter getMenuAdapter() {
		return menuAdapter;
	}

	/**
	 * Both paths start ShareActivity with a "shareRemote" extra; the direct path always passes
	 * false, while the dialog path lets the pressed button decide.
	 */
	protected void showShareDialog() {
		Analytics.logEvent("_UA_Share_Btn_Click");
		if (useDirectShare) {
			Intent shareIntent = new Intent(activity, ShareActivity.class);
			shareIntent.putExtra("shareRemote", false);
			DeviceUtils.startActivitySafely(activity, shareIntent);
		} else {
			final PopUpDialog popup = new PopUpDialog(activity, true, activity.getString(ResourceStrings.share));
			popup.setContentView(Layout.dialog_choose_share);

			View.OnClickListener shareListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the remote button yields true; the share_se_btn button shares the local
					// app URL.
					boolean shareRemote = v.getId() == Id.share_remote_btn;

					Intent shareIntent = new Intent(activity, ShareActivity.class);
					shareIntent.putExtra("shareRemote", shareRemote);
					activity.startActivity(shareIntent);

					popup.dismiss();
				}
			};

			popup.findViewById(Id.share_se_btn).setOnClickListener(shareListener);
			popup.findViewById(Id.share_remote_btn).setOnClickListener(shareListener);

			popup.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 maps to -1 and matches no case, so the first row does nothing; position 1 is
		// Rate and position 4 is Facebook.
		switch (position - 1) {
		case 0:
			// Rate
			Analytics.logEvent("_UA_Rate_Btn_Click");
			// The rated flag is stored before the store opens, so it is set even if neither intent
			// can be launched.
			PrefUtils.setBoolean(ResourceStrings.already_rated, true);
			Intent market = new Intent(Intent.ACTION_VIEW);
			market.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
			if (!launchIntent(market)) {
				// Try alternative market
				market.setData(Uri.parse(marketUrl));
				launchIntent(market);
			}
			break;
		case 1:
			showShareDialog();
			break;
		case 2:
			Analytics.logEvent("_UA_Feedback_Btn_Click", "btn location", "advocate menu");
			FeedbackActivity.launch(activity, false);
			break;
		case 3:
			Analytics.logEvent("_UA_FB_Btn_Click", "btn location", "advocate menu");
			openFacebook(activity);
			break;
		}
	}
}
