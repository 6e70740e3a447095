/*
 * Volley JSON array request with a 60000 ms initial timeout and one retry; with a backoff
 * multiplier of 1, DefaultRetryPolicy doubles the timeout to 120000 ms for the retry.
 */
package com.brirebex.salienteyecommon.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;

public class RetryingArrayRequest extends JsonArrayRequest
{
    /**
     * Public and mutable, but read only in the constructor, so a change applies only to requests
     * created afterwards.
     */
    public static int TIMEOUT_MS = 60000;

    public RetryingArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener)
    {
        super(url, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 1, 1));
    }
}
