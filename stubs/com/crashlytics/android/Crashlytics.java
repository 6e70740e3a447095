/*
 * Stand-in for the Crashlytics crash reporter (com.crashlytics.android.Crashlytics), which no
 * registry here serves. Log lines, non-fatal exceptions and custom keys go to android.util.Log
 * instead of a crash service.
 */
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

public class Crashlytics {
    private static final Crashlytics instance = new Crashlytics();

    public final CrashlyticsCore core = new CrashlyticsCore();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void setBool(String key, boolean value) {
        Log.d("Crashlytics", "key " + key + " = " + value);
    }
}
