/*
 * Sends app events and errors to several backends at once: Firebase Analytics, Crashlytics
 * Answers, Amplitude and the Crashlytics log. logEvent, reportSafeError and logException each pass
 * one call on to several of these senders. Event parameters travel as a flat varargs list of
 * alternating keys and values. Each backend reshapes that list in its own way, and most send
 * failures are printed rather than thrown. Firebase events are dropped until initFirebase has
 * stored an instance in the shared static field.
 */
package com.brirebex.util;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Identify;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.brirebex.network.NetworkMonitor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class Analytics {

    /**
     * Caps every key and value in joinPairs and ReportUtils.toJsonPairs, so a 1500-character value
     * keeps only its first 1024 characters.
     */
    static final int MAX_EVENT_TEXT_LENGTH = 1024;
    /**
     * The pattern is compiled on the first Firebase event and then reused.
     */
    static Pattern nonEventNamePattern = null;
    /**
     * This stays null until initFirebase runs, and until then logFirebaseEvent sends nothing.
     */
    private static FirebaseAnalytics firebaseAnalytics;


    /**
     * Walks the list two items at a time, turns null into "null" and cuts each text to the cap. A
     * trailing key with no value is ignored, because the loop needs i+1 to be in range;
     * ("a","1","b") gives "a = 1".
     */
    public static String joinPairs(final String... pairs) {
        final StringBuilder sb = new StringBuilder(256);
        int i;
        for (i = 0; i + 1 < pairs.length; i += 2) {
            final String key = pairs[i] == null ? "null" : (pairs[i].length() <= MAX_EVENT_TEXT_LENGTH ? pairs[i]
                    : pairs[i].substring(0, MAX_EVENT_TEXT_LENGTH));
            final String value = pairs[i + 1] == null ? "null"
                    : (pairs[i + 1].length() <= MAX_EVENT_TEXT_LENGTH ? pairs[i + 1]
                    : pairs[i + 1].substring(0, MAX_EVENT_TEXT_LENGTH));
            sb.append(key).append(" = ").append(value);
        }
        return sb.toString();
    }


    /**
     * Runs "logcat -d" as a child process and collects its output, one line per line. If newline
     * is null, the system line separator is used. On failure the error is passed to logException
     * and whatever was read so far is returned.
     */
    public static StringBuilder readLogcat(String newline) {
        StringBuilder log = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("logcat -d");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (newline == null) {
                newline = System.getProperty("line.separator");
            }
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                log.append(line).append(newline);
                // Keeps the buffer bounded: once it passes 2,000,000 characters, the oldest
                // 100,000 are dropped, so the result keeps the most recent lines.
                if (log.length() > 2000000) {
                    log.delete(0, 100000);
                }
            }
        } catch (Exception e) {
            logException("ex_reading_cat", e);
        } finally {
            // Ends the process and closes its streams, whether or not the read succeeded.
            if (process != null) {
                process.destroy();
            }
        }
        return log;
    }


    public static void flushAmplitude() {
        Amplitude.getInstance().uploadEvents();
    }


    /**
     * A null message is sent as "null", and any Crashlytics failure is printed rather than thrown.
     */
    public static void logToCrashlytics(int priority, String tag, String message) {
        try {
            if (message == null) {
                message = "null";
            }
            Crashlytics.getInstance().core.log(priority, tag, message);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void initFirebase(final Activity activity) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }


    /**
     * Takes the context from AppContext.getContext() and does not use the argument.
     */
    public static void initFirebase(final AppContext app) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(AppContext.getContext());
    }


    public static void logDebug(String tag, String message) {
        logToCrashlytics(Log.DEBUG, tag, message);
    }


    public static void reportSafeError(String errorName, String message, String className) {
        if (message == null) {
            message = "null";
        }
        // The same error goes to three places: an Amplitude event named after the error, the
        // Firebase event "se_err", and an error line in the Crashlytics log.
        Analytics.logAmplitudeEvent(errorName, "message", message, "errorClass", className);
        Analytics.logFirebaseEvent("se_err", "name", errorName, "message", message, "errorClass", className);
        Analytics.logError(className, errorName + ", " + message);
    }


    /**
     * Does nothing if the name or the throwable is null. Only the Amplitude event carries the
     * stack trace; Firebase gets the same fields without it, and reportThrowable then sends the
     * throwable itself.
     */
    public static void logException(String errorName, Throwable e) {
        if (errorName == null || e == null) {
            return;
        }
        String message = e.toString();
        if (message == null) {
            message = "null";
        }
        String errType = e.getClass().getName();
        if (errType == null) {
            errType = "null";
        }
        String exceptionMessage = e.getMessage();
        if (exceptionMessage == null) {
            exceptionMessage = "null";
        }
        Analytics.logAmplitudeEvent(errorName, "exception", message, "errorClass", "Exception", "type", errType, "exception message",
                exceptionMessage, "stacktrace", ReportUtils.getStackTraceString(e));
        Analytics.logFirebaseEvent("se_ex", "name", errorName, "exception", message, "errorClass", "Exception", "type", errType, "exception message",
                exceptionMessage);
        Analytics.reportThrowable(errorName, e);
    }


    public static void setCrashlyticsBoolean(String name, boolean value) {
        try {
            // If the Crashlytics library is absent, this throws, and the catch below swallows it.
            Class.forName("com.crashlytics.android.Crashlytics");
            if (Crashlytics.getInstance() != null) { // is initialized?
                Crashlytics.setBool(name, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one event to every backend, except that the name "counter" skips Firebase. The params
     * must be key/value pairs, and the Crashlytics info line shows them joined by joinPairs.
     */
    public static void logEvent(final String name, final String... params) {
        if (!name.equals("counter")) {
            logFirebaseEvent(name, params);
        }
        Analytics.logAnswersEvent(name, params);
        Analytics.logAmplitudeEvent(name, params);
        Analytics.logInfo(name, Analytics.joinPairs(params));
    }


    /**
     * Matches on the class name only; for example javax.net.ssl.SSLHandshakeException matches
     * through "ssl" in its package name.
     */
    private static boolean isNetworkError(Throwable e) {
        String t = e.getClass().getName();
        return t.contains("UnknownHost") || t.contains("GaiException") || t.contains("java.net.ConnectException") || t.contains("SocketTimeout") || t
                .contains("ssl") || t.contains("SSL");
    }


    public static void logError(String tag, String message) {
        logToCrashlytics(Log.ERROR, tag, message);
    }


    /**
     * A network-type error raised while offline returns from the whole method, so Crashlytics,
     * logError and printStackTrace are all skipped. Every other throwable reaches all three.
     */
    public static void reportThrowable(String tag, Throwable e) {
        try {
            if (isNetworkError(e)) {
                if (!NetworkMonitor.isConnected()) {
                    return;
                }
            }
            Crashlytics.getInstance().core.logException(e);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        logError(tag, e.getClass() + "/" + e.getMessage());
        e.printStackTrace();
    }


    /**
     * Each value is tried as an Integer, then as a Float, then kept as a String: "3" becomes 3,
     * "2.5" becomes 2.5f, "abc" stays text. With an odd count, reading past the end throws, and
     * the outer catch drops the whole event. Devices below Gingerbread send nothing.
     */
    public static void logAnswersEvent(final String name, final String... params) {
        try {
            if (DeviceUtils.isSdkBelow(Build.VERSION_CODES.GINGERBREAD)) {
                return;
            }
            CustomEvent eventObject = new CustomEvent(name);
            for (int i = 0; i < params.length; i += 2) {
                try {
                    eventObject.putCustomAttribute(params[i], Integer.valueOf(params[i + 1]));
                } catch (NumberFormatException e) {
                    try {
                        eventObject.putCustomAttribute(params[i], Float.valueOf(params[i + 1]));
                    } catch (NumberFormatException e1) {
                        eventObject.putCustomAttribute(params[i], params[i + 1]);
                    }
                }
            }
            Answers.getInstance().logCustom(eventObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logWarning(String tag, String message) {
        logToCrashlytics(Log.WARN, tag, message);
    }


    /**
     * Parameters are packed by ReportUtils.toJsonPairs, and the event is sent only on Gingerbread
     * or newer.
     */
    public static void logAmplitudeEvent(final String name, final String... params) {
        try {
            if (DeviceUtils.isSdkAtLeast(Build.VERSION_CODES.GINGERBREAD)) {
                Amplitude.getInstance().logEvent(name, ReportUtils.toJsonPairs(params));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void logInfo(String tag, String message) {
        logToCrashlytics(Log.INFO, tag, message);
    }


    private static void logFirebaseEvent(String name, final String... params) {
        if (nonEventNamePattern == null) {
            nonEventNamePattern = Pattern.compile("[^a-zA-Z0-9_]+");
        }
        try {
            if (firebaseAnalytics == null) {
                return;
            }
            Bundle bundle = new Bundle();
            for (int i = 0; i < params.length; i += 2) {
                // A null value is left out, and the rest of the event is still sent.
                if (params[i + 1] == null) {
                    continue;
                }
                try {
                    // A value that parses as a number is stored as a float. Otherwise the key is
                    // cut to 40 characters and the value to 100.
                    bundle.putFloat(params[i], Float.valueOf(params[i + 1]));
                } catch (NumberFormatException e) {
                    bundle.putString(params[i].substring(0, Math.min(40, params[i].length())),
                            params[i + 1].substring(0, Math.min(100, params[i + 1].length())));
                }
            }
            // For example "App start!" becomes "App_start_" and then "se_App_start_"; the result
            // is then cut to at most 32 characters.
            name = nonEventNamePattern.matcher(name).replaceAll("_");
            if (!name.startsWith("se_")) {
                name = "se_" + name;
            }
            if (name.length() > 32) {
                name = name.substring(0, 32);
            }
            firebaseAnalytics.logEvent(name, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * There is no try block here, so any Amplitude exception reaches the caller, such as
     * ABTest.setTestGroup.
     */
    public static void setAmplitudeUserProperty(final String name, String value) {
        Identify identify = new Identify().set(name, value);
        Amplitude.getInstance().identify(identify);
    }
}
