/*
 * Volley JSON object request with a null request body, which JsonObjectRequest sends as a GET. It
 * uses a 60000 ms timeout and one retry, and the timeout doubles to 120000 ms on the retry.
 */
package com.brirebex.salienteyecommon.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class RetryingObjectRequest extends JsonObjectRequest
{
    /**
     * Read only at construction, so changing it affects only later requests.
     */
    public static int TIMEOUT_MS = 60000;

    public RetryingObjectRequest(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener)
    {
        super(url, null, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1));
    }
}
