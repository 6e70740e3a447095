/*
 * Records whether the app's ApplicationInfo flags have the 2 bit set, and publishes the result in
 * isDebuggable.
 */
package com.brirebex.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class DebugState {
    public static boolean isDebuggable;
    private static boolean initialized;

    static {
        DebugState.isDebuggable = false;
        DebugState.initialized = false;
        // If the lookup throws, initialized stays false and isDebuggable stays false, so a later
        // call to checkDebuggable tries again.
        DebugState.checkDebuggable();
    }

    public static void checkDebuggable() {
        if (!initialized) {
            try {
                PackageManager pm = AppContext.getAppPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(AppContext.getContext().getPackageName(), 128);
                DebugState.isDebuggable = ((info.flags & 2) != 0);
                initialized = true;
            } catch (Exception ex) {
                Analytics.logException("ex_init", ex);
            }
        }
    }
}
