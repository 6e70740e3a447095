package com.brirebex.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

/**
 * The process-wide Application. onCreate makes the instance and the app's version reachable from
 * static code.
 */
public class AppContext extends Application {
    /**
     * Applied by BaseActivity.onCreate when not null.
     */
    public static Locale locale;
    private static AppContext instance;
    private static int versionCode;
    private static String versionName;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        refreshVersion();
    }

    /**
     * Null until the Application has been created.
     */
    public static Context getContext() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static PackageManager getAppPackageManager() {
        return instance.getPackageManager();
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * Reads the version code and name again from the installed package.
     */
    public static void refreshVersion() {
        try {
            PackageInfo info = getAppPackageManager().getPackageInfo(instance.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Analytics.logException("ex_version", e);
        }
    }
}
