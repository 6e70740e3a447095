/*
 * Defines the contract for purchase verifiers and the result codes they return. getMessageResId
 * maps each VerifyPurchaseResult to a string resource, and getMessage and toString resolve that
 * resource through AppContext. As a result, printing or concatenating a result yields user-facing
 * text and needs that context to be available.
 */
package com.brirebex.payments.iap;

import android.content.Context;

import com.brirebex.payments.R;
import com.brirebex.util.AppContext;

/**
 * This interface can be implemented for different purchase verifications implementation.
 *
 */
public interface PurchaseVerifier
{

	public boolean isPurchaseValid(Purchase pPurchase);

	public VerifyPurchaseResult verify(Purchase purchase, Context pContext);
	
	public String getVerifierName();

	public static enum VerifyPurchaseResult {
		Error_connecting_to_server, 
		Failed_empty,
		Failed_bad_Version, 
		Failed_Recycled_purchase,
		Failed_ok_with_no_data,
		Failed_bad_data,
		Pass,
		Failed_Bad_request, 
		Failed_unknown_result,
		Failed_Bad_sig, 
		Failed_server_error;
		
		public static final String getMessage(VerifyPurchaseResult pResult) {
			return AppContext.getContext().getString(getMessageResId(pResult));
		}

		/**
		 * Several results share a message: a bad signature reads as a used purchase, and the
		 * empty, no-data and bad-data results share one purchase-data message.
		 */
		public static final int getMessageResId(VerifyPurchaseResult pResult) {
			switch (pResult) {
			case Error_connecting_to_server:
				return R.string.sorry_error_connecting_to_app_service_please_try_again_later;
			case Failed_bad_Version:
				return R.string.sorry_bad_version_error_please_try_to_update_the_app_and_try_again;
			case Failed_Bad_sig:
			case Failed_Recycled_purchase:
				return R.string.sorry_used_purchase_please_contact_support;
			case Failed_bad_data:
			case Failed_ok_with_no_data:
			case Failed_empty:
				return R.string.sorry_error_getting_purchase_data_please_contact_support;
			case Failed_Bad_request:
			case Failed_unknown_result:
				return R.string.sorry_error_on_purchase_request_please_try_to_update_the_app_and_try_again_if_this_error_persist_please_contact_support;
			case Failed_server_error:
				return R.string.sorry_server_error_please_try_again_later;
			case Pass:
				return R.string.thanks_enjoy_your_purchase;
			default:
				return R.string.unknown;
			}
		}

		/**
		 * Replaces the name-based toString, so use name() when the constant's identifier is
		 * needed.
		 */
		@Override
		public String toString()
		{
			return getMessage(this);
		}
		
	}
}
