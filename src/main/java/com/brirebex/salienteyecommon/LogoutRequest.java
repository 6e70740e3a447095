/*
 * Sends a POST with the caller's parameters to /Logout. Returns true when the request completes
 * without an exception; the response content is ignored.
 */
package com.brirebex.salienteyecommon;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.util.Analytics;

import java.util.Map;

/**
 * Performs a logout request.
 */
public class LogoutRequest extends ApiRequest {
    @Override
    public String getPath() {
        return "/Logout";
    }

    protected boolean logout(Map<String, String> params) {
        try {
            HttpHelper.sendRequest(buildUrl(), "POST", params);
            return true;

        } catch (Exception ex) {
            Analytics.logException("ex_logout", ex);
        }
        return false;
    }
}
