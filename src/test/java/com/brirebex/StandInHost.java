package com.brirebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.ServerTimeClient;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.me.DeviceId;
import com.brirebex.salienteyecommon.me.SetUpService;
import com.brirebex.salienteyecommon.me.StillAliveService;
import com.brirebex.salienteyeremote.ui.helpers.ImageManager;
import com.brirebex.util.BaseActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import backend.StandInBackend;

/**
 * The host's part in tests and in the start: the stand-in backend running on this machine with the
 * app pointed at it, the permission prompts answered Allow, and the main looper run while the app's
 * background work goes on.
 */
public final class StandInHost {
    private static StandInBackend backend;
    private static boolean https;
    private static boolean port80;

    private StandInHost() {
    }

    /**
     * The one stand-in backend of this JVM. The plain http hosts that the code names (build/hosts points
     * them here) are served on port 80; where another run on this machine holds that port, its stand-in
     * answers them the same way.
     */
    public static synchronized StandInBackend backend() throws Exception {
        if (backend == null) {
            backend = new StandInBackend().start(0);
            System.setProperty("server.base.url", backend.baseUrl());
            System.setProperty("server.secure.base.url", backend.baseUrl());
        }
        if (!port80) {
            try {
                backend.listenAlso(80);
                port80 = true;
            } catch (BindException busy) {
                // served by the other run's stand-in; asked again at the next test
            }
        }
        return backend;
    }

    /** Serves the code's https host (build/hosts points it here) on 443, waiting while another run holds it. */
    public static synchronized void serveHttps() throws Exception {
        if (!https) {
            for (int tries = 0; ; tries++) {
                try {
                    backend().startHttps(443);
                    break;
                } catch (BindException busy) {
                    if (tries == 120) {
                        throw busy;
                    }
                    Thread.sleep(1000);
                }
            }
            StandInBackend.trustStandInCertificate();
            https = true;
        }
    }

    /**
     * Starts the backend and answers the app's permission prompts with Allow. Each test is the app in a
     * new process: the per-process state that the code keeps in static fields starts over (Robolectric
     * keeps one class loader for all tests), and no pushes are delivered until {@link #deliverPushes()}.
     */
    public static StandInBackend start() throws Exception {
        StandInBackend b = backend();
        b.setPushListener(null);
        reset(SetUpService.class, "isSetUp", false);
        reset(AppInstance.class, "appId", null);
        reset(DeviceId.class, "deviceId", null);
        reset(ServerTimeClient.class, "offset", 0L);
        reset(LoginRequest.class, "username", null);
        reset(LoginRequest.class, "authToken", null);
        reset(LoginRequest.class, "authExpiration", -1L);
        reset(LoginRequest.class, "emailAuthNeededTill", -1L);
        reset(LoginRequest.class, "lastRenewTime", -1L);
        LoginRequest.loginRequired = false;
        StillAliveService.isAlive = true;
        StillAliveService.echoPending = false;
        reset(BaseActivity.class, "isFirstFocus", true);
        reset(BaseActivity.class, "currentActivity", null);
        reset(NetworkMonitor.class, "connected", true);
        reset(NetworkMonitor.class, "lastCheckTime", 1L);
        reset(NetworkMonitor.class, "checking", false);
        Field images = ImageManager.class.getDeclaredField("instance");
        images.setAccessible(true);
        if (images.get(null) != null) {
            ((ImageManager) images.get(null)).getRequestQueue().stop(); // the image queue and loader start over too
            images.set(null, null);
        }
        Field listeners = NetworkMonitor.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Set<?>) listeners.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        return b;
    }

    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The push service's part: what the backend pushes reaches the Firebase stand-in on this device. */
    public static void deliverPushes() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Handler main = new Handler(Looper.getMainLooper());
        backend().setPushListener((token, data) -> main.post(() -> FirebaseMessaging.getInstance().deliver(app, token, data)));
    }

    /** The device's part: runs the services that the app and the push stand-in start. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
            Robolectric.buildService(c, i).create().startCommand(0, 1);
        }
    }

    /** The system's part: runs the next started service of that class (those before it are dropped), or fails. */
    public static void runStarted(Class<? extends Service> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildService(service, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    /** The requests that the backend has had since the mark (a count of its requests before). */
    public static List<String> requestsSince(int mark) throws Exception {
        List<String> all = backend().requests();
        return all.subList(mark, all.size());
    }

    /** Runs a call on a worker thread, as the app's background tasks do, while the main looper runs. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        waitFor("a background call", 20000, task::isDone);
        return task.get();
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
        return shownText(activity.getWindow().getDecorView());
    }

    /** The texts that the dialog shows, in layout order. */
    public static String shownText(Dialog dialog) {
        return shownText(dialog.getWindow().getDecorView());
    }

    /** The texts of the views that are shown under view (a dialog's decor view, a row), in layout order. */
    public static String shownText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString().trim();
    }

    /** The newest dialog on screen that shows the text, once there is one; fails after the time-out. */
    public static Dialog waitForDialog(String shown, long timeoutMs) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor("a dialog showing " + shown, timeoutMs, () -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                if (dialogs.get(i).isShowing() && shownText(dialogs.get(i)).contains(shown)) found[0] = dialogs.get(i);
            }
            return found[0] != null;
        });
        return found[0];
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
