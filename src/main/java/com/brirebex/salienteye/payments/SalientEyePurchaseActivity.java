/*
 * Supplies PurchaseActivity with its verifier, public key and SKU list, and reacts to consumed
 * items and list clicks. A SubscriptionPurchaser is created in onCreate and used by the other
 * callbacks. SKUs come from the server, and any failure there yields an empty list. A consumed
 * item is verified again, and an error dialog is shown if that verification fails.
 */
package com.brirebex.salienteye.payments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brirebex.payments.PurchaseActivity;
import com.brirebex.payments.iap.Purchase;
import com.brirebex.payments.iap.PurchaseVerifier;
import com.brirebex.payments.iap.SkuDetails;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.util.Analytics;

import java.util.ArrayList;
import java.util.List;

public class SalientEyePurchaseActivity extends PurchaseActivity
{
    static String TAG = SalientEyePurchaseActivity.class.getSimpleName();

    SubscriptionPurchaser handler;

    @Override
    protected PurchaseVerifier getVerifier()
    {
        if (handler == null)
        {
            // Returns null before onCreate has set the handler, letting the superclass see that no
            // verifier exists yet.
            return null;
        }
        return handler.verifier2;
    }

    @Override
    protected String getPublicKey(Context context)
    {
        // Dereferences handler without a check, so this must only be called after onCreate.
        return handler.buildAppKey(context);
    }

    @Override
    protected List<String> fetchSkus(String code)
    {

        List<String> skus = null;
        try
        {
            skus = new SkuListRequest().fetchSkus(code);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception, including a bad JSON reply, becomes an empty SKU list instead of
            // propagating.
            skus = new ArrayList<>();
            Analytics.logException("ex_purchase",e);
        }
        return skus;
    }

    @Override
    protected void onItemConsumed(Purchase purchase)
    {
        Analytics.logInfo(TAG, "good subscription");
        if (purchase != null)
        {
            Analytics.logEvent("good subscription", new String[]{"actions left", ActionCounter.getCount() + "", "sku", purchase.getSku()});
            // SubscriptionPurchaser.verifyPurchase also raises the action count when the purchase
            // passes.
            if (!handler.verifyPurchase(purchase, this))
            {
                // Posted with runOnUiThread so the dialog is built on the UI thread whichever
                // thread calls this.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        AlertDialogBuilder d = new AlertDialogBuilder(SalientEyePurchaseActivity.this);
                        d.setMessageRes(AppResources.StringResources.error_with_subscription_please_contact_us_at_support_salient_eye_com);
                        d.setNeutralButtonRes(android.R.string.ok, null);
                        d.create().show();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate so superclass callbacks made during creation find a handler.
        handler = new SubscriptionPurchaser();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);
        // The superclass handles the click before this item lookup; a null item only skips the
        // analytics event.
        SkuDetails item = (SkuDetails) parent.getAdapter().getItem(position);
        if (item == null)
        {
            return;
        }
        Analytics.logEvent("purchase item clicked", new String[]{"actions left", ActionCounter.getCount() +"", "sku", item.getProductId()});
    }
}
