package com.brirebex.salienteyecommon;

import android.app.Activity;

import com.brirebex.util.Analytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services, which push messages rely on, is available on the device.
 */
public class PlayServicesChecker {

    private static final String TAG = "PlayServicesChecker";

    public static boolean checkPlayServices(Activity activity) {
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (code != ConnectionResult.SUCCESS) {
            Analytics.logWarning(TAG, "play services unavailable: " + code);
            return false;
        }
        return true;
    }
}
