/*
 * Checks a purchase with the app's server at "/AddSubscriber". The product id is checked for a
 * prefix. The request then posts the version, the purchase token, an encoded nonce token, the
 * signature, the user tag and the device id, if there is one. The reply's first field decides the
 * result: "P-OKIDOKI" passes, and other codes are mapped by parseResult after an error report.
 * userTag is sent with each request and also appears in reports and the verifier name.
 */
package com.brirebex.salienteye.payments;

import android.content.Context;

import com.brirebex.payments.RandomStringGenerator;
import com.brirebex.payments.iap.Purchase;
import com.brirebex.payments.iap.PurchaseVerifier;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.crypto.TokenEncoder;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.me.DeviceUuid;
import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;

import java.util.HashMap;

public class SalientEyeVerifier extends ApiRequest implements PurchaseVerifier
{

    private static final String TAG = "e";

    private String userTag;

    public SalientEyeVerifier(String tag)
    {
        userTag = tag == null ? "none" : tag;
    }

    /**
     * Maps a server error code to a result; any code not listed here, including an empty string,
     * gives Failed_unknown_result.
     */
    public static PurchaseVerifier.VerifyPurchaseResult parseResult(String result)
    {
        if (result.equals("P-V"))
        {
            return PurchaseVerifier.VerifyPurchaseResult.Failed_bad_Version;
        }

        if (result.equals("P-U"))
        {
            return PurchaseVerifier.VerifyPurchaseResult.Failed_Recycled_purchase;
        }

        if (result.equals("P-BR"))
        {
            return PurchaseVerifier.VerifyPurchaseResult.Failed_Bad_request;
        }

        if (result.equals("P-BS"))
        {
            return PurchaseVerifier.VerifyPurchaseResult.Failed_Bad_sig;
        }

        if (result.equals("P-SIE"))
        {
            return PurchaseVerifier.VerifyPurchaseResult.Failed_server_error;
        }

        return PurchaseVerifier.VerifyPurchaseResult.Failed_unknown_result;
    }

    @Override
    public VerifyPurchaseResult verify(Purchase purchase, Context context)
    {
        return verifyPurchase(purchase, context);
    }

    @Override
    public String getPath()
    {
        return "/AddSubscriber";
    }

    public void setUserTag(String tag)
    {
        // Unlike the constructor, a null tag is stored as is here.
        userTag = tag;
    }

    @Override
    public boolean isPurchaseValid(Purchase p)
    {
        // Only the product id prefix is checked; either of two prefixes is accepted.
        return  (p.getProductId().startsWith("SalientEye") || p.getProductId().startsWith("gfbghtrbhtrhtrghtrs") );
    }

    public VerifyPurchaseResult verifyPurchase(Purchase purchase, Context context)
    {

        if (!isPurchaseValid(purchase))
        {
            return VerifyPurchaseResult.Failed_bad_data;
        }

        String udid = DeviceUuid.getInstanceId(context);
        String version = AppContext.getVersionName();

        String token = purchase.getToken();

        // A fresh nonce for each call goes into the encoded "n" value with the signature and
        // developer payload.
        String nonce = RandomStringGenerator.nextRandomString();
        String data = null;
        try
        {
            HashMap<String, String> map = buildParams(context);
            String signedData = purchase.getDeveloperPayload();
            String signature = purchase.getSignature();

            String encToken = TokenEncoder.encryptToken(signature, nonce, signedData);
            map.put("v",version);
            map.put("t", token);
            map.put("n", encToken);
            map.put("s", signature);
            map.put("u", userTag);

            // The "d" parameter is left out when the device id is empty.
            if (udid.length() > 0)
            {
                map.put("d", udid);
            }
            data = HttpHelper.sendRequest(buildUrl(),
                    "POST",
                    map);
        }
        catch (Exception e)
        {
            Analytics.logException("ex_purchase", e);
            // Any failure while building or sending the request ends here, before the reply is
            // examined.
            return VerifyPurchaseResult.Failed_unknown_result;
        }
        if (data == null)
        {
            Analytics.reportSafeError("er_purchase",
                    VerifyPurchaseResult.Error_connecting_to_server + "/t:" + token, TAG);
            return VerifyPurchaseResult.Error_connecting_to_server;
        }

        // Caps the reply at 2000 characters before parsing and reporting.
        data = data.substring(0,Math.min(2000,data.length()));
        data = data.replaceAll("\r","");

        // The separator is tab, single quote, tab. An empty reply splits to [""] and falls through
        // to parseResult; only a reply made of nothing but separators gives a zero-length array.
        String[] split = data.split("\t'\t");

        if (split.length == 0)
        {
            Analytics.reportSafeError("er_purchase",
                    "Empty response/t:" + token, TAG);
            return VerifyPurchaseResult.Failed_empty;
        }

        String result = split[0];

        if (result.equals("P-OKIDOKI"))
        {
            return VerifyPurchaseResult.Pass;
        }

        // Failure reports carry the token, device id, user tag and signature alongside the code.
        String f = result + "/" + "T: " + token + " D:" + udid + " U:" + userTag + " S:" + purchase.getSignature();

        Analytics.reportSafeError("er_purchase",f, "PError");

        return parseResult(result);
    }

    @Override
    public String getVerifierName()
    {
        // The random part changes on every call, so two calls never need to return the same name.
        return "SalientEye-" + RandomStringGenerator.nextRandomString() + "-" + userTag;
    }
}
