/*
 * Tracks the subscription state in preferences and refreshes it through IabHelper in-app billing.
 * refreshSubscription starts helper setup on first use; the setup callback calls
 * refreshSubscription again, which then runs verifyPurchases off the main thread. verifyPurchases
 * reconciles owned subscriptions via syncInventory and, when the inventory query fails, falls back
 * to a stored purchase and signature. Each state is stored as an integer id and announced by a
 * broadcast, while setupRunning, setupComplete and refreshing keep work from overlapping.
 */
package com.brirebex.payments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.payments.iap.IabException;
import com.brirebex.payments.iap.IabHelper;
import com.brirebex.payments.iap.IabResult;
import com.brirebex.payments.iap.Purchase;
import com.brirebex.payments.iap.PurchaseInventory;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.PrefUtils;

import java.util.LinkedList;

import org.json.JSONException;

public abstract class SubscriberRefresh {

	static String logTag = "SubscriberRefresh";

	public enum SubscriptionState {
		NONE(-1),
		UNKNOWN(0),
		TRIAL(1),
		TRIAL_OVER(2),
		SUBSCRIBED(3),
		CANCELED(4);

		SubscriptionState(int id) {
			this.id = id;
		}

		/**
		 * Ids outside -1 to 4 map to UNKNOWN, so an unexpected stored value reads as UNKNOWN.
		 */
		public static SubscriptionState fromId(int id) {
			switch (id) {
				case -1:
					return NONE;
				case 0:
					return UNKNOWN;
				case 1:
					return TRIAL;
				case 2:
					return TRIAL_OVER;
				case 3:
					return SUBSCRIBED;
				case 4:
					return CANCELED;
			}
			return UNKNOWN;
		}

		public int getId() {
			return id;
		}

		private final int id;
	}

	private IabHelper billingHelper;
	private boolean setupComplete = false;
	private boolean setupRunning = false;
	private boolean refreshing = false;

	protected Context context;
	protected PurchaseResultHandler checker;

	public SubscriberRefresh(Context context, PurchaseResultHandler checker) {
		this.context = context;
		setupComplete = false;
		this.checker = checker;
	}

	public static void showPurchaseDialog(final Context context, String message,
										  final Class<?> activityClass) {
		new AlertDialogBuilder(context).setMessage(message)
				.setNegativeButtonRes(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).setPositiveButtonRes(R.string.purchase, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(context, activityClass);
						context.startActivity(intent);
						dialog.dismiss();
					}
				}).show();
	}

	private void startSetup() {
		// The check-and-set runs under a lock on the shared static logTag, so only one caller can
		// claim setupRunning; the helper itself is built outside the lock.
		synchronized (logTag) {
			if (setupRunning)
				return;
			if (setupComplete)
				return;
			setupRunning = true;
		}
		String app_key = checker.buildAppKey(context);
		billingHelper = new IabHelper(context, app_key);
		billingHelper.enableDebugLogging(false);
		Analytics.logDebug(logTag, "Starting setup.");
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Analytics.logDebug(logTag, "Setup finished.");
				// Clearing setupRunning lets a later refresh retry. verifyPurchases then finds
				// setupComplete false, so syncInventory returns true and the stored-purchase
				// fallback is skipped.
				if (!result.isSuccess()) {
					setupRunning = false;
					Analytics.reportSafeError("er_purchase: ", result.toString(), logTag);
					if (isBillingAvailable()) {
						verifyPurchases();
					}
					return;
				}
				if (billingHelper == null) {
					setupRunning = false;
					return;
				}
				setupComplete = true;
				setupRunning = false;
				Analytics.logDebug(logTag, "In App Setup successful");
				refreshSubscription();
			}
		});
	}

	private void verifyPurchases() {
		// Without a network connection nothing is checked and the stored state stays; the
		// refreshing flag keeps a second concurrent run out.
		if (!NetworkMonitor.isConnected()) {
			return;
		}
		synchronized (logTag) {
			if (refreshing)
				return;
			refreshing = true;
		}
		// The fallback runs only when setup completed but the inventory query failed. The stored
		// purchase is removed before verifying, so it is tried once: success stores SUBSCRIBED and
		// broadcasts, failure resets to UNKNOWN, unparsable JSON is dropped.
		if (!syncInventory()) {
			if (PrefUtils.hasPreference(R.string.subscription_last_purchase)) {
				try {
					Purchase purchase = new Purchase("subs",
							PrefUtils.getString(R.string.subscription_last_purchase, ""),
							PrefUtils.getString(R.string.subscription_last_sig, ""));
					PrefUtils.removePreference(R.string.subscription_last_purchase);
					if (checker.verifyPurchase(purchase, context)) {
						storeState(SubscriptionState.SUBSCRIBED);
						broadcastStateChanged();
					} else {
						resetSubscriptionState();
					}
				} catch (JSONException e) {
					PrefUtils.removePreference(R.string.subscription_last_purchase);
					Analytics.logException("ex_pjson", e);
				}
			}
		}
		refreshing = false;
	}

	/**
	 * Returns false only when setup is complete and the inventory query yields nothing; otherwise
	 * true, including when billing is unavailable and the state is not UNKNOWN, which leaves the
	 * stored state untouched.
	 */
	private boolean syncInventory() {
		if (isBillingAvailable() || getSubscriptionState().equals(SubscriptionState.UNKNOWN)) {
			if (setupComplete) {
				PurchaseInventory inventory = null;
				try {
					inventory = billingHelper.queryInventory(false, new LinkedList<String>());
				} catch (IabException e) {
					Analytics.logException("ex_" + logTag, e);
				}
				if (inventory != null) {
					SubscriptionState result = SubscriptionState.UNKNOWN;
					// States 0, 2 and 7 count as active and the first that verifies ends the scan
					// as SUBSCRIBED; state 1 marks CANCELED, yet a later verified SKU still
					// overrides it. Example: A in state 1, then B in state 0 that verifies, gives
					// SUBSCRIBED.
					for (String sku : inventory.getAllOwnedSkus("subs")) {
						Purchase purchase = inventory.getPurchase(sku);
						if (purchase.getPurchaseState() == 0 ||
								purchase.getPurchaseState() == 2 ||
								purchase.getPurchaseState() == 7) {

							if (checker.verifyPurchase(purchase, context)) {
								result = SubscriptionState.SUBSCRIBED;
								break;
							}
						} else if (purchase.getPurchaseState() == 1) {

							PrefUtils.removePreference(R.string.subscription_last_purchase);
							result = SubscriptionState.CANCELED;
						} else {
							Analytics.reportSafeError("P error", "got state "
									+ purchase.getPurchaseState() + " for "
									+ sku, logTag);
						}
					}
					// Still UNKNOWN means no owned subscription verified or was canceled, which is
					// stored as NONE.
					if (result.equals(SubscriptionState.UNKNOWN)) {
						PrefUtils.removePreference(R.string.subscription_last_purchase);
						result = SubscriptionState.NONE;
					}
					storeState(result);
					broadcastStateChanged();
					return true;
				}
				return false;
			}
			return true;
		}
		return true;
	}

	protected void storeState(SubscriptionState state) {
		PrefUtils.setInt("SS", state.getId());
	}

	public void promptPurchase(final Class<?> activityClass) {
		Analytics.logEvent("purchase dialog shown");
		String message = context.getString(R.string.please_purchase_subscription);

		switch (getSubscriptionState()) {
			case TRIAL_OVER:
				message = context.getString(R.string.your_trial_time_is_over_to_continue_please_purchase_subscription);
				break;
			case CANCELED:
				message = context.getString(R.string.your_subscription_is_over_canceled_to_continue_please_purchase_subscription);
				break;
			case SUBSCRIBED:
				message = context.getString(R.string.do_you_want_to_purchase_another_subscription_);
				break;
			case UNKNOWN:
			case NONE:
			case TRIAL:
				if (!hasTrialPeriod()) {
					// without a trial period the same message as for an expired trial is shown
					message = context.getString(R.string.your_trial_time_is_over_to_continue_please_purchase_subscription);
					break;
				}
				message = context.getString(R.string.trial_version_please_purchase_subscription);
				break;
		}
		showPurchaseDialog(context, message, activityClass);
	}

	protected abstract boolean isBillingAvailable();

	public void resetSubscriptionState() {
		storeState(SubscriptionState.UNKNOWN);
	}

	public SubscriptionState getSubscriptionState() {
		// A missing preference reads as UNKNOWN, which makes refreshSubscription and syncInventory
		// act even when billing is reported unavailable.
		return SubscriptionState.fromId(PrefUtils.getInt("SS", SubscriptionState.UNKNOWN.getId()));
	}

	public boolean isSubscribed() {
		SubscriptionState s = getSubscriptionState();
		switch (s) {
			case SUBSCRIBED:
				return true;
		}
		return false;
	}

	public void refreshSubscription() {
		// Acts only when billing is available or the state is still UNKNOWN; setup must finish
		// before verifyPurchases can query the inventory.
		if (isBillingAvailable() || getSubscriptionState().equals(SubscriptionState.UNKNOWN)) {
			if (setupComplete) {
				DeviceUtils.runOffMainThread(new Thread() {
					@Override
					public void run() {
						verifyPurchases();
					}
				});
			} else {
				startSetup();
			}
		}
	}

	protected abstract boolean hasTrialPeriod();

	protected void broadcastStateChanged() {
		// Tells receivers the stored state may have changed; no extra data is attached.
		Intent in = new Intent("salienteye.intent.action.item");
		context.sendBroadcast(in);
	}

}
