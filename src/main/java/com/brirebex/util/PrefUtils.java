/*
 * Typed getters and setters over the app's default SharedPreferences. Each int-keyed overload
 * turns a string-resource id into a key and calls the String-keyed overload. Every write is
 * committed at once, and boolean writes are also mirrored to Crashlytics.
 */
package com.brirebex.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtils {
    public static final String logTag = "e";


    /**
     * Uses the resource string as the key when there is one, otherwise the id as text, so an id of
     * 12345 with no string uses the key "12345".
     */
    public static int getInt(int keyId, int defaultValue) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        return getInt(key, defaultValue);
    }


    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException; a
     * missing key gives defaultValue.
     */
    public static int getInt(String key, int defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(AppContext.getContext())
                .getInt(key, defaultValue);
    }


    public static long getLong(int keyId, long defaultValue) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        return getLong(key, defaultValue);
    }


    public static long getLong(String key, long defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(AppContext.getContext())
                .getLong(key, defaultValue);
    }


    public static String getString(int keyId, String defaultValue) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        return getString(key, defaultValue);
    }


    public static String getString(String key, String defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(AppContext.getContext())
                .getString(key, defaultValue);
    }


    public static boolean hasPreference(int keyId) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        return hasPreference(key);
    }


    public static boolean getBoolean(int keyId, boolean defaultValue) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        return getBoolean(key, defaultValue);
    }


    public static boolean hasPreference(String key) {
        return PreferenceManager
                .getDefaultSharedPreferences(AppContext.getContext())
                .contains(key);
    }


    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceManager
                .getDefaultSharedPreferences(AppContext.getContext())
                .getBoolean(key, defaultValue);
    }


    public static void removePreference(int keyId) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        removePreference(key);
    }


    /**
     * Without a key string the value is written under the fallback key "" + keyId, as an int, so
     * getInt reads it back.
     */
    public static void setInt(int keyId, int value) {
        if (hasKeyString(keyId)) {
            String key = AppContext.getContext().getString(keyId);
            setInt(key, value);
        } else {
            setInt("" + keyId, value);
        }
    }


    public static void setLong(int keyId, long value) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        setLong(key, value);
    }


    public static void setString(int keyId, String value) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        setString(key, value);
    }


    public static void setBoolean(int keyId, boolean value) {
        String key = hasKeyString(keyId) ? AppContext.getContext().getString(keyId)
                : "" + keyId;
        setBoolean(key, value);
    }


    /**
     * Removing a key that is not present changes nothing; commit writes synchronously, and its
     * result is ignored.
     */
    public static void removePreference(String key) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                AppContext.getContext()).edit();
        edit.remove(key);
        edit.commit();
    }


    public static void setInt(String key, int value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                AppContext.getContext()).edit();
        edit.putInt(key, value);
        edit.commit();
    }


    public static void setLong(String key, long value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                AppContext.getContext()).edit();
        edit.putLong(key, value);
        edit.commit();
    }


    public static void setString(String key, String value) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                AppContext.getContext()).edit();
        edit.putString(key, value);
        edit.commit();
    }


    public static void setBoolean(String key, boolean value) {
        // Each boolean is sent to Crashlytics before it is saved locally.
        Analytics.setCrashlyticsBoolean(key, value);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
                AppContext.getContext()).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }


    /**
     * Returns false and logs an error when the resource string is null or empty. The logged text
     * names setBooleanPreference whichever caller it came from.
     */
    public static boolean hasKeyString(int keyId) {
        if (AppContext.getContext().getString(keyId) == null) {
            Analytics.logError(logTag, "setBooleanPreference: no string for key " + keyId);
            return false;
        } else if (AppContext.getContext().getString(keyId).isEmpty()) {
            Analytics.logError(logTag, "setBooleanPreference: emptry string for key " + keyId);
            return false;
        } else {
            return true;
        }
    }
}
