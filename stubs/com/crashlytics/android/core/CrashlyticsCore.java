/*
 * Stand-in for the Crashlytics core kit (com.crashlytics.android.core.CrashlyticsCore), which no
 * registry here serves: log lines and non-fatal exceptions go to android.util.Log.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {

    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? "Crashlytics" : tag, msg);
    }

    public void logException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal", throwable);
    }
}
