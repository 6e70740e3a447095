/*
 * The constructor parses the purchase JSON once and copies four of its values into fields, which
 * the getters then return. The raw JSON, item type and signature are kept as given.
 */
package com.brirebex.payments.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase record as the store gives it: the purchase data JSON, its item type and the store's
 * signature of that JSON.
 */
public class Purchase {
    String mItemType;
    /**
     * Kept exactly as received, since the signature is of this text.
     */
    String mOriginalJson;
    String mSignature;
    String mSku;
    int mPurchaseState;
    String mToken;
    String mDeveloperPayload;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        // Malformed JSON throws here, so no Purchase is built; missing keys give "" or 0 through
        // optString and optInt.
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        mToken = o.optString("purchaseToken");
        mDeveloperPayload = o.optString("developerPayload");
    }

    public String getItemType() { return mItemType; }
    public String getSku() { return mSku; }
    /**
     * Returns the same value as getSku.
     */
    public String getProductId() { return mSku; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getToken() { return mToken; }
    public String getDeveloperPayload() { return mDeveloperPayload; }

    @Override
    public String toString() { return mItemType + " " + mOriginalJson; }
}
