/*
 * Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (the host
 * is not on this machine). The push stand-ins in stubs/ take Play services' place, so it answers
 * available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
