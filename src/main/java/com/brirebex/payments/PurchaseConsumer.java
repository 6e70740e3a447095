/*
 * Base listener for IabHelper consumption callbacks: a successful consumption is passed to
 * onItemConsumed when a billing helper is set, and failures are only logged. Batch results are
 * unpacked into the single-purchase path.
 */
package com.brirebex.payments;

import com.brirebex.payments.iap.IabHelper;
import com.brirebex.payments.iap.IabResult;
import com.brirebex.payments.iap.Purchase;
import com.brirebex.util.Analytics;

import java.util.List;
import java.util.ListIterator;

public abstract class PurchaseConsumer implements IabHelper.OnConsumeFinishedListener, IabHelper.OnConsumeMultiFinishedListener {
	static String logTag = "c";
	/**
	 * May be null at construction and assigned later by the owner.
	 */
	IabHelper billingHelper;

	public PurchaseConsumer(IabHelper billingHelper) {
		this.billingHelper = billingHelper;
	}

	abstract void onItemConsumed(Purchase purchase);

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Analytics.logDebug(logTag, "Consumption finished. Purchase: " + purchase + ", result: " + result);

		// if we were disposed of in the meantime, quit.
		if (result.isSuccess()) {

			// With no helper set (PurchaseActivity sets it once billing is created), onItemConsumed
			// is skipped.
			if (billingHelper == null) {
				Analytics.logError(logTag, "per disposed while consumption");
				return;
			}
			onItemConsumed(purchase);
			Analytics.logDebug(logTag, "Consumption successful.");

		} else {
			Analytics.logError(logTag, "Error while consuming: " + result);

		}
		Analytics.logDebug(logTag, "End consumption flow.");
	}

	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
		// Purchases and results are paired by position; iteration stops at the end of the shorter
		// list, so extra entries in either list are ignored.
		ListIterator<Purchase> p_iterator = purchases.listIterator();
		ListIterator<IabResult> r_iterator = results.listIterator();

		while (p_iterator.hasNext() && r_iterator.hasNext()) {
			Purchase purchase = p_iterator.next();
			IabResult result = r_iterator.next();

			onConsumeFinished(purchase, result);
		}

	}
}
