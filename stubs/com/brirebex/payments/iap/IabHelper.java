/*
 * Stand-in for the store's in-app billing service (IabHelper), which is not on this machine. It
 * answers as the store would for a user who has paid nothing: it lists the products of its small
 * catalogue with their prices, owns no purchases, and a purchase flow fails. Only a test's own call
 * (givePurchase) gives it a purchase; a flow for that product then completes with it. It takes no
 * payment and checks no signature.
 */
package com.brirebex.payments.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /** The products the stand-in store offers: product id, type, title, description, price. */
    private static final String[][] CATALOGUE = {
            {"SalientEye.remote.monthly", "subs", "Monthly subscription (Remote)", "One month of remote actions", "$4.99"},
            {"SalientEye.remote.yearly", "subs", "Yearly subscription (Remote)", "One year of remote actions", "$35.88"},
            {"SalientEye.remote.yearly.promo", "subs", "Yearly promo subscription (Remote)", "One year of remote actions at the promo price", "$23.88"},
    };

    /** Purchases the user holds in the store, by product id; only givePurchase adds to it. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Test hook: the store now holds this purchase (item type, purchase JSON, signature). */
    public static synchronized void givePurchase(String itemType, String json, String signature) throws JSONException {
        owned.put(new JSONObject(json).optString("productId"), new String[]{itemType, json, signature});
    }

    /** Test hook: the store holds no purchases again. */
    public static synchronized void clearPurchases() {
        owned.clear();
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Billing stand-in ready."));
    }

    public PurchaseInventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (disposed) {
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Billing stand-in closed.");
        }
        PurchaseInventory inv = new PurchaseInventory();
        List<String> skus = new ArrayList<String>();
        try {
            synchronized (IabHelper.class) {
                for (String[] p : owned.values()) {
                    Purchase purchase = new Purchase(p[0], p[1], p[2]);
                    inv.addPurchase(purchase);
                    skus.add(purchase.getSku());
                }
            }
            if (querySkuDetails) {
                if (moreSkus != null) skus.addAll(moreSkus);
                for (String[] product : CATALOGUE) {
                    if (skus.contains(product[0])) {
                        JSONObject o = new JSONObject().put("productId", product[0]).put("type", product[1])
                                .put("title", product[2]).put("description", product[3]).put("price", product[4]);
                        inv.addSkuDetails(new SkuDetails(product[0], o.toString()));
                    }
                }
            }
        } catch (JSONException e) {
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data.", e);
        }
        return inv;
    }

    /**
     * Without a purchase given by a test the flow fails, as no payment is taken. With one, the
     * flow completes with it, carrying extraData as its developer payload.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        String[] given;
        synchronized (IabHelper.class) {
            given = owned.get(sku);
        }
        if (given == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
                    "No payment taken."), null);
            return;
        }
        try {
            String json = new JSONObject(given[1]).put("developerPayload", extraData).toString();
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(itemType, json, given[2]));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data."), null);
        }
    }

    /** No store screen is started, so no activity result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Consuming gives an owned item up; subscriptions can't be consumed. */
    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if ("subs".equals(purchase.getItemType())) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ERROR,
                    "Subscriptions can't be consumed."));
            return;
        }
        synchronized (IabHelper.class) {
            owned.remove(purchase.getSku());
        }
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed."));
    }

    public void dispose() {
        disposed = true;
    }
}
