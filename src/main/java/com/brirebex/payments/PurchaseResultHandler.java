/*
 * Checks a completed purchase through the supplied PurchaseVerifier and records or reports the
 * outcome. On a pass, verifyPurchase stores the subscribed state, the purchase JSON and its
 * signature in preferences. On any other result it logs the result, picks an error text and shows
 * it with a support line in a dialog on the given context. buildAppKey is separate and returns a
 * key decoded by KeyHolder from the application's text fields.
 */
package com.brirebex.payments;

import android.content.Context;
import android.content.DialogInterface;

import com.brirebex.payments.iap.Purchase;
import com.brirebex.payments.iap.PurchaseVerifier;
import com.brirebex.salienteyecommon.BaseApplication;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.util.Analytics;
import com.brirebex.util.PrefUtils;

public class PurchaseResultHandler
{
	private static final String TAG = "g";

	protected PurchaseVerifier verifier;

	public PurchaseResultHandler(PurchaseVerifier verifier) {
		this.verifier = verifier;
	}

	public String buildAppKey(Context pContext) {
		// The application context must be a BaseApplication, or this cast throws.
		BaseApplication app = (BaseApplication) pContext.getApplicationContext();
		KeyHolder holder = new KeyHolder(app.defaultText, app.fallbackText, "Salient Eye");
		return holder.decodeKey();
	}

	/**
	 * @return true if the purchase passed verification or failed with a server error or an unknown result,
	 *         false for any other failure
	 */
	public boolean verifyPurchase(Purchase purchase, Context pContext) {
		boolean done = true;

		PurchaseVerifier.VerifyPurchaseResult result = verifier.verify(purchase, pContext);
		if (result == PurchaseVerifier.VerifyPurchaseResult.Pass) {
			Analytics.logInfo(TAG, "Verify passed");
			PrefUtils.setInt("SS", SubscriberRefresh.SubscriptionState.SUBSCRIBED.getId());
			PrefUtils.setString(R.string.subscription_last_purchase, purchase.getOriginalJson());
			PrefUtils.setString(R.string.subscription_last_sig, purchase.getSignature());
		} else {
			// Reported before the dialog, with the constant's name and the raw purchase JSON.
			Analytics.reportSafeError("er_subs_" + result.name(), "p=" + purchase.getOriginalJson(), TAG);
			String error;
			switch (result) {
			case Failed_bad_Version:
				error = pContext.getString(R.string.version_error_please_try_to_update_the_app_and_try_again_);
				break;
			case Failed_unknown_result:
			case Failed_Bad_sig:
			case Failed_ok_with_no_data:
			case Failed_bad_data:
			case Failed_Bad_request:
				error = pContext.getString(R.string.error_in_purchase_validation);
				break;
			case Failed_Recycled_purchase:
				error = pContext.getString(R.string.item_already_used);
				break;
			case Failed_server_error:
				error = pContext.getString(R.string.server_error_sorry_);
				break;
			case Failed_empty:
				error = "CHECK GOT EMPTY RESPONSE";
				break;
			// Error_connecting_to_server has no case of its own and gets this text.
			default:
				error = "Unknown error, sorry.";
			}

			// Concatenating result calls the enum's toString, so this report carries the localized
			// message rather than the constant name.
			Analytics.reportSafeError("ex_onsubs " + result, error, TAG);
			String sErrorMessage = error + "\n" + pContext.getString(R.string.please_contact_us_at_support_salient_eye_com_);

			new AlertDialogBuilder(pContext)
					.setMessage(sErrorMessage)
					.setPositiveButtonRes(android.R.string.ok, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();

			// Server errors and unknown results keep done true, so the caller gets the same answer
			// as for a pass even though the error dialog was shown.
			if (result != PurchaseVerifier.VerifyPurchaseResult.Failed_server_error
					&& result != PurchaseVerifier.VerifyPurchaseResult.Failed_unknown_result) {
				done = false;
			}
		}
		return done;
	}

}
