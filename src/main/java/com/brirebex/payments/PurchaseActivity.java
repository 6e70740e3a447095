/*
 * Abstract purchase screen that lists in-app products and buys them through IabHelper, leaving the
 * product list, public key, verifier and post-purchase handling to subclasses. onCreate starts
 * billing setup and the SKU fetch in parallel with pendingLoads set to 2; each path ends in
 * finishLoading, and only the last one to finish queries the inventory and fills the list. Tapping
 * a product launches the purchase flow, purchaseListener verifies the result on a worker thread,
 * and handlePurchaseResult hands subscriptions to onItemConsumed or consumes other items through
 * consumeListener. Entering a promo code refetches the SKU list the same way.
 */
package com.brirebex.payments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirebex.payments.iap.IabException;
import com.brirebex.payments.iap.IabHelper;
import com.brirebex.payments.iap.IabResult;
import com.brirebex.payments.iap.Purchase;
import com.brirebex.payments.iap.PurchaseInventory;
import com.brirebex.payments.iap.PurchaseVerifier;
import com.brirebex.payments.iap.SkuDetails;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.ui.green.AlertDialog2;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.util.Analytics;

import java.util.HashMap;
import java.util.List;

public abstract class PurchaseActivity extends PopUpActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Null until setupBilling runs and again after onDestroy; callbacks test it to tell whether
	 * the screen was torn down.
	 */
	protected IabHelper billingHelper;
	ListView purchaseList;
	ProgressDialog progressDialog;
	List<String> skuList;
	PurchaseInventory inventory;
	/**
	 * Number of outstanding loads (billing setup, SKU fetch) that finishLoading waits on before
	 * querying the inventory.
	 */
	int pendingLoads = 0;
	String promoCode = null;
	private PurchaseListAdapter adapter;
	static String logTag2 = "b";

	protected abstract PurchaseVerifier getVerifier();

	protected abstract String getPublicKey(Context context);

	IabHelper.OnIabPurchaseFinishedListener purchaseListener =
	new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			Analytics.logDebug(logTag2, "Purchase finished: " + result + ", purchase: " + purchase);
			// A null helper means onDestroy already disposed billing, so the result is dropped.
			if (billingHelper == null)
				return;

			if (result.isFailure()) {
				Analytics.logEvent("Purchase Fail", new String[]{"result", "" + result.getResponse()});
				return;
			} else {
				progressDialog.show();
				// Verification runs on its own thread while the progress dialog shows;
				// handlePurchaseResult dismisses the dialog later on the UI thread.
				new Thread() {
					@Override
					public void run() {
						// A purchase failing isPurchaseValid is reported as Failed_bad_data
						// without calling verify; otherwise verify's result is passed on, with an
						// error shown for anything but Pass.
						if (!getVerifier().isPurchaseValid(purchase)) {
							showPurchaseError(getString(R.string.error_purchasing_authenticity_verification_failed_));
							handlePurchaseResult(PurchaseVerifier.VerifyPurchaseResult.Failed_bad_data, purchase);
						} else {
							PurchaseVerifier.VerifyPurchaseResult res = getVerifier().verify(purchase, PurchaseActivity.this);
							if (res != PurchaseVerifier.VerifyPurchaseResult.Pass) {
								showPurchaseError(getString(R.string.error_purchasing_authenticity_verification_failed_));
							}
							handlePurchaseResult(res, purchase);
						}
					}
				}.start();
			}
		}
	};

	/**
	 * Runs on the verification thread. Only a Pass result acts on the purchase: subscriptions go
	 * straight to onItemConsumed since they are not consumed, while other types are consumed
	 * asynchronously and finish in consumeListener. Any other result is reported as an error.
	 */
	private void handlePurchaseResult(final PurchaseVerifier.VerifyPurchaseResult result, final Purchase purchase) {
		Analytics.logInfo(logTag2, "oPR. res=" + result + ", type=" + purchase.getItemType());
		if (result == PurchaseVerifier.VerifyPurchaseResult.Pass) {
			// subscriptions are kept, other items are consumed
			if (purchase.getItemType().equals("subs")) {
				onItemConsumed(purchase);
			} else {
				billingHelper.consumeAsync(purchase, consumeListener);
			}

		} else {
			Analytics.reportSafeError("er_purchase", PurchaseVerifier.VerifyPurchaseResult.getMessage(result), logTag2);
		}
		// The list is refreshed here only for subscriptions, because consumed items refresh it
		// from consumeListener; every result, Pass included, ends in a message shown with
		// abortProcess set to true.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == PurchaseVerifier.VerifyPurchaseResult.Pass && purchase.getItemType().equals("subs")) {
					adapter.notifyDataSetChanged();
				}
				progressDialog.dismiss();
				showMessage(result.toString(), true);
			}
		});
	}

	void showMessage(String message, boolean abortProcess) {
		AlertDialogBuilder.showMessageFinish(this, message, abortProcess);

	}

	protected abstract void onItemConsumed(Purchase purchase);

	/**
	 * Adds one pending load for the refetch, so the SKU thread's finishLoading brings the count
	 * back to zero and queries the inventory again; e.g. 0 becomes 1, then 0.
	 */
	private void reloadAfterPromo() {
		progressDialog.show();
		pendingLoads++;
		loadSkuList();
	}

	/**
	 * Built during field initialization, before billingHelper exists, so setupBilling hands it the
	 * helper afterwards. It marks the consumed SKU in the adapter rather than calling this
	 * activity's onItemConsumed.
	 */
	PurchaseConsumer consumeListener = new PurchaseConsumer(billingHelper) {
		@Override
		void onItemConsumed(Purchase purchase) {
			adapter.selectSku(purchase.getSku());
			adapter.notifyDataSetChanged();
		}
	};

	private void setupBilling() {
		// Create the helper, passing it our context and the public key to verify signatures with
		String app_key = getPublicKey(this);

		billingHelper = new IabHelper(this, app_key);
		// Without this assignment consumeListener would keep the null helper it was built with,
		// and PurchaseConsumer would skip every successful consumption.
		consumeListener.billingHelper = billingHelper;
		Analytics.logDebug(logTag2, "Starting setup.");
		billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Analytics.logDebug(logTag2, "Setup finished.");
				// A failed setup shows a dialog that finishes the activity and never calls
				// finishLoading, so the inventory query is not reached.
				if (!result.isSuccess()) {
					showErrorDialog(getString(R.string.problem_setting_up_in_app_billing));
					return;
				} else if (billingHelper == null) {
					finishLoading();
					return;
				}
				Analytics.logDebug(logTag2, "In App Setup successful");
				adapter = new PurchaseListAdapter(PurchaseActivity.this);
				purchaseList.setAdapter(adapter);
				finishLoading();
			}
		});
	}

	/**
	 * Called once per finished load, from the setup callback and from the SKU thread. Example:
	 * onCreate sets 2, the first finisher leaves 1 and returns, the second reaches 0 and queries
	 * the inventory for skuList. UI work is posted through runOnUiThread because this can run off
	 * the main thread.
	 */
	private void finishLoading() {
		pendingLoads--;
		if (pendingLoads <= 0 && billingHelper != null) {
			try {
				// An IabException here dismisses the progress dialog and shows an error that
				// closes the screen.
				inventory = billingHelper.queryInventory(true, skuList);
			} catch (IabException e) {
				Analytics.logException("ex_purchase_setup", e);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						showPurchaseError(getString(R.string.problem_setting_up_in_app_billing));
					}
				});
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
					if (inventory != null) {
						adapter.loadSkus(inventory, skuList);
						adapter.notifyDataSetChanged();
					}
					// With no products to offer, an info dialog is shown and dismissing it closes
					// the activity.
					if (skuList.isEmpty()) {
						AlertDialogBuilder a1 = new AlertDialogBuilder(PurchaseActivity.this);
						a1.setPositiveButtonRes(android.R.string.ok, null);
						a1.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								PurchaseActivity.this.finish();
							}
						});
						a1.setMessageRes(R.string.empty_skus_list_message);
						a1.show();
					}
				}
			});
		}
	}

	protected abstract List<String> fetchSkus(String promoCode);

	/**
	 * fetchSkus runs on a new thread and its result replaces skuList before the load is counted
	 * down.
	 */
	private void loadSkuList() {
		new Thread() {
			@Override
			public void run() {
				skuList = fetchSkus(promoCode);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("items", skuList.size() + "");
				Analytics.logEvent("SKU list initiated");
				finishLoading();
			}
		}.start();
	}

	protected void showErrorDialog(String message) {
		AlertDialogBuilder a1 = new AlertDialogBuilder(PurchaseActivity.this);
		a1.setMessage(message);
		a1.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				PurchaseActivity.this.finish();
			}
		});
		a1.create().show();
	}

	/**
	 * Logs the raw message and shows it behind the error_ prefix string, passing abortProcess
	 * through to showMessage.
	 */
	void logPurchaseError(String message, boolean abortProcess) {
		Analytics.logError(logTag2, "Purchase Error: " + message);
		showMessage(getString(R.string.error_) + message, abortProcess);
	}

	void showPurchaseError(String message) {
		logPurchaseError(message, true);
	}

	/**
	 * While permissions are missing the method returns, giving requestAllPermissions a runnable
	 * that re-enters showPromoDialog.
	 */
	public void showPromoDialog() {
		if (!com.brirebex.salienteyecommon.PermissionHelper.requestAllPermissions(this, PermissionHelper.getPermissionMessages(this), new Runnable() {
			@Override
			public void run() {
				showPromoDialog();
			}
		})) {
			return;
		}
		AlertDialogBuilder a1 = new AlertDialogBuilder(this);
		a1.setTitleRes(R.string.promo_code_dlg_title);
		a1.setMessageRes(R.string.promo_code_dlg_text);
		a1.setIconRes(R.drawable.purchase_title_icon);
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.promo_code_dlg, null);
		final EditText editText = (EditText) v.findViewById(R.id.code_input);
		a1.setCustomView(v);
		a1.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text is stored as typed, an empty string included, and the SKU list is
				// refetched with it.
				promoCode = editText.getText().toString();
				reloadAfterPromo();
			}
		});
		a1.setNegativeButtonRes(android.R.string.cancel, null);
		final AlertDialog2 dialog = a1.create();
		// Pressing Done on the keyboard clicks the dialog's positive button when it is enabled, so
		// it acts like OK; other actions get default handling.
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if (i == EditorInfo.IME_ACTION_DONE) {
					Button btn = (Button) dialog.findViewById(R.id.alert_pos);
					if (btn.isEnabled()) {
						btn.performClick();
						return true;
					}
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Disposes billing and nulls the field so late purchase, setup and loading callbacks see null
	 * and stop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Analytics.logDebug(logTag2, "Destroying per.");

		// release the billing helper
		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Same permission gate as showPromoDialog; the runnable replays this click with the same
		// arguments.
		if (!com.brirebex.salienteyecommon.PermissionHelper.requestAllPermissions(this, PermissionHelper.getPermissionMessages(this), new Runnable() {
			@Override
			public void run() {
				onItemClick(parent, view, position, id);
			}
		})) {
			return;
		}
		String type = getVerifier().getVerifierName();
		SkuDetails details = (SkuDetails) parent.getAdapter().getItem(position);
		// Only items whose product id is in the current skuList start a purchase; the verifier
		// name goes to launchPurchaseFlow as its last argument.
		if (details != null && skuList.contains(details.getProductId())) {
			billingHelper.launchPurchaseFlow(this, details.getProductId(), details.getType(), 3947953,
					purchaseListener, type);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results arriving after onDestroy are ignored; otherwise the helper gets first claim on
		// each result and only unclaimed ones reach super.
		Analytics.logDebug(logTag2, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (billingHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Analytics.logDebug(logTag2, "onActivityResult handled by IABUtil.");
		}
	}

	@Override
	@SuppressLint("MissingSuperCall")
	protected void onCreate(Bundle savedInstanceState) {
		// showContent is called in place of super.onCreate, hence the lint suppression.
		super.showContent(savedInstanceState, R.layout.activity_purchase, getString(R.string.purchase), R.drawable.purchase_title_icon);
		progressDialog = new ProgressDialog(PurchaseActivity.this);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				PurchaseActivity.this.finish();
			}
		});
		progressDialog.show();
		purchaseList = (ListView) findViewById(R.id.purchase_list);
		purchaseList.setOnItemClickListener(this);
		// Must be set before both loads start, since each one ends by decrementing it.
		pendingLoads = 2;
		setupBilling();
		loadSkuList();
		Button promoCodeBtn = (Button) findViewById(R.id.promoCodeBtn);
		promoCodeBtn.setPaintFlags(promoCodeBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		promoCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPromoDialog();
			}
		});
		// Asks for all permissions up front with no follow-up action; buying and promo entry check
		// them again before use.
		if (!com.brirebex.salienteyecommon.PermissionHelper.requestAllPermissions(PurchaseActivity.this, PermissionHelper.getPermissionMessages(PurchaseActivity.this), null)) {
			return;
		}
	}
}
