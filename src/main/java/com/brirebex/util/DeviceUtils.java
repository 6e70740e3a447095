/*
 * Static device and platform helpers: account lookup, keyboard hiding, foreground-service start,
 * thread checks, SDK and locale checks, safe activity start, permission and package checks. It
 * also exports preferences to JSON and reads display metrics and foreground state. The SDK checks
 * are also used by Analytics to decide whether events are sent. A shared counter is the only
 * mutable state.
 */
package com.brirebex.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {


    /**
     * Shared by all callers; nextCounter adds one before returning, so the first call returns 43.
     */
    public static int counter = 42;

    /**
     * Returns "NO PERMISSION" without the accounts permission, otherwise the first account of type
     * "com.google". With none found, it returns "Android8+" on Android O or newer and "" on older
     * versions.
     */
    public static String getGoogleAccountName(Context c) {
        if (ContextCompat.checkSelfPermission(c, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return "NO PERMISSION";
        }
        AccountManager mgr = AccountManager.get(c);
        Account[] acc = mgr.getAccounts();
        for (Account a : acc) {
            if (a.type.equalsIgnoreCase("com.google")) {
                return a.name;
            }
        }
        if (isSdkAtLeast(Build.VERSION_CODES.O)) {
            return "Android8+";
        }
        return "";
    }


    public static void hideKeyboard(final Activity activity, final View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void startForegroundNotification(Service service, String channelId) {
        Notification notification = new NotificationCompat.Builder(service, channelId).build();
        // The notification id comes from the clock, reduced modulo Integer.MAX_VALUE so it fits in
        // an int.
        int id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        service.startForeground(id, notification);
    }


    /**
     * On the main thread the runnable starts on a new thread and this returns at once; on any
     * other thread it runs synchronously before returning.
     */
    public static void runOffMainThread(Runnable r) {
        if (isMainThread()) {
            new Thread(r).start();
        } else {
            r.run();
        }
    }


    /**
     * A null default locale counts as English, and any one check is enough, such as the language
     * code "en" or a display name that contains "english".
     */
    public static boolean isEnglishLocale() {

        return Locale.getDefault() == null ||
                "en".equals(Locale.getDefault().getLanguage()) ||
                "eng".equals(Locale.getDefault().getISO3Language()) ||
                (Locale.getDefault().getDisplayName() != null && Locale.getDefault().getDisplayName().toLowerCase().contains("english")) ||
                (Locale.getDefault().getDisplayLanguage() != null && Locale.getDefault().getDisplayLanguage().toLowerCase().contains("english"));
    }

    public static boolean isSdkAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }


    /**
     * Returns false only for ActivityNotFoundException; other exceptions still reach the caller.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }


    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }


    public static boolean isValidEmail(CharSequence email) {
        if (email == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }


    /**
     * Returns the first account whose name is a valid email address, or "" if there is none.
     */
    public static String getFirstEmailAccountName(Context c) {
        AccountManager mgr = (AccountManager) c.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] acc = mgr.getAccounts();
        for (Account a : acc) {
            if (isValidEmail(a.name)) {
                return a.name;
            }
        }
        return "";
    }


    /**
     * A thread with no looper has a null myLooper, so this returns false for it.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().equals(Looper.myLooper());
    }


    public static boolean isSdkBelow(int version) {
        return Build.VERSION.SDK_INT < version;
    }


    /**
     * A missing package shows up as NameNotFoundException, which gives false.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }


    public static int nextCounter() {
        return ++counter;
    }


    /**
     * Copies only keys that start with "preference_" and do not contain "pass" in any letter case,
     * so "preference_Password" is left out. A value JSON rejects is logged and skipped.
     */
    public static JSONObject getPreferencesJson(Context context) {
        JSONObject prefs = new JSONObject();
        Map<String, ?> allEntries = PreferenceManager
                .getDefaultSharedPreferences(context).getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if (entry.getKey().startsWith("preference_") && !entry.getKey().toLowerCase().contains("pass")) {
                try {
                    prefs.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Analytics.logException("ex_spf", e);
                    e.printStackTrace();
                }
            }
        }
        return prefs;
    }


    public static DisplayMetrics getDisplayMetrics(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }


    /**
     * Fills in the state of this app's own process; a foreground or visible importance both count
     * as in the foreground.
     */
    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
