/*
 * Requests the purchasable SKU ids from the server with a GET to "/GetPurchaseSkus". The request
 * passes type "gplay" and, when given, an existing code. The ids are read from the "skus" array of
 * the JSON reply, in order.
 */
package com.brirebex.salienteye.payments;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.ApiRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuListRequest extends ApiRequest
{
    protected SkuListRequest()
    {}

    @Override
    public String getPath()
    {
        return "/GetPurchaseSkus";
    }

    public List<String> fetchSkus(String existingCode) throws IOException, JSONException
    {
        List<String> result = new ArrayList<>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", "gplay");
        if (existingCode != null)
        {
            map.put("code", existingCode);
        }

        String response = HttpHelper.sendRequest(
                buildUrl(),
                "GET",
                map);

        // A reply without a "skus" array throws JSONException, which SalientEyePurchaseActivity
        // turns into an empty list.
        JSONArray array = new JSONObject(response).getJSONArray("skus");
        for (int i = 0; i < array.length(); i++)
        {
            result.add(array.optString(i));
        }

        return result;
    }

}
