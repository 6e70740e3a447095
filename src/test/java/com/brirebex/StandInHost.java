package com.brirebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.StandInBackend;

/**
 * The host's part in tests and in the start: the stand-in backend running on this machine with the
 * app pointed at it, the permission prompts answered Allow, and the main looper run while the app's
 * background work goes on.
 */
public final class StandInHost {
    private static StandInBackend backend;

    private StandInHost() {
    }

    /** The one stand-in backend of this JVM; also serves the code's named hosts on 80 and 443. */
    public static synchronized StandInBackend backend() throws Exception {
        if (backend == null) {
            backend = new StandInBackend().start(0);
            backend.listenAlso(80);
            backend.startHttps(443);
            StandInBackend.trustStandInCertificate();
            System.setProperty("server.base.url", backend.baseUrl());
            System.setProperty("server.secure.base.url", backend.baseUrl());
        }
        return backend;
    }

    /** Starts the backend and answers the app's permission prompts with Allow. */
    public static StandInBackend start() throws Exception {
        StandInBackend b = backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        return b;
    }

    /** Runs the main looper until the condition holds, or fails after the time-out. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The texts of the views that are shown, in layout order. */
    public static String shownText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
