/*
 * Robolectric tests for shared app code: a JSON-backed key table and its upgrade purge, the
 * network check's reaction to connectivity broadcasts, the switch away from a plain server URL
 * that fails, permission prompting with its settings fallback, a once-only focus hook, an e-mail
 * domain corrector, external file reading and preference keys. setUp starts the HTTP backend and
 * keeps the Robolectric application for every test. Network tests reach the backend through its
 * base URL or change its captive-portal mode. The permission tests stand in for the system prompt:
 * the answer helper grants or denies the request, then hands the result back to the activity.
 */
package com.brirebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.brirebex.StandInHost;
import com.brirebex.db.JsonTable;
import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.FallbackEndpoint;
import com.brirebex.salienteyecommon.AppResources.ArrayRes;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.me.DeviceId;
import com.brirebex.salienteyecommon.ui.FaqActivity;
import com.brirebex.salienteyeremote.RemoteApplication;
import com.brirebex.salienteyeremote.RemoteEyesStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.Set;

import backend.StandInBackend;

/** The base packages and the app's shell (issue 2), against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BaseTest {
    /**
     * HTTP backend started for each test; the connectivity test switches its captive-portal mode,
     * and the fallback test points server.base.url at its baseUrl and back.
     */
    private StandInBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = StandInHost.start();
        // Later cast to RemoteApplication, so these tests rely on the configured application class
        // being RemoteApplication.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void jsonTableKeepsOneRowPerKeyAndDropsRowsOnlyBelowVersion6() throws Exception {
        JsonTable eyes = new RemoteEyesStore();
        // Saving the same key twice replaces the row rather than adding one, so count stays 1 and
        // the later JSON ("Yard") is the one read back.
        eyes.save("eye1", "{\"name\":\"Porch\"}");
        eyes.save("eye1", "{\"name\":\"Yard\"}");
        // An empty key is refused: save returns false and no row is added.
        assertFalse(eyes.save("", "{}"));
        assertEquals(1, eyes.count());
        assertEquals("Yard", eyes.getJson("eye1").getString("name"));
        // Going from version 6 to 7 keeps the row; only the 5 to 6 step below empties the table.
        eyes.upgrade(((RemoteApplication) app).getTableDatabase().getDatabase(), 6, 7);
        assertEquals(1, eyes.count());
        eyes.upgrade(((RemoteApplication) app).getTableDatabase().getDatabase(), 5, 6);
        assertEquals(0, eyes.count());
        // After the purge the key is gone, so deleteByKey reports 0 rows removed.
        assertEquals(0, eyes.deleteByKey("eye1"));
    }

    @Test
    public void connectivityChangeProbesTheNamedHosts() throws Exception {
        awaitConnectivityChange(true);
        // While the portal mode is on, the backend answers GET / with a sign-in page and not "OK",
        // so the network check must report disconnected.
        backend.setCaptivePortal(true);
        try {
            awaitConnectivityChange(false);
        } finally {
            // Restored in finally so a failed wait does not leave later tests behind a portal.
            backend.setCaptivePortal(false);
        }
        awaitConnectivityChange(true);
    }

    /** The system's connectivity broadcast, again while a check that began earlier still runs. */
    private void awaitConnectivityChange(boolean connected) throws Exception {
        // The condition is checked before each round and i counts rounds, so the assert fails on
        // the 41st check, after about 40 × 0.5 s = 20 s without the wanted state.
        for (int i = 0; NetworkMonitor.isConnected() != connected; i++) {
            assertTrue("no probe found connected=" + connected, i < 40);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Idling the main looper lets the receiver registered for the broadcast run before the
            // next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        }
    }

    @Test
    public void requestsMoveToTheSecureUrlWhenThePlainOneIsDown() throws Exception {
        String dead;
        // Port 0 picks a free port; closing the socket at once leaves a URL on which nothing
        // listens, so requests to it fail to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://localhost:" + socket.getLocalPort();
        }
        // The private static useFallback flag is reset by reflection so the test starts on the
        // plain URL whatever earlier tests did.
        Field useFallback = FallbackEndpoint.class.getDeclaredField("useFallback");
        useFallback.setAccessible(true);
        useFallback.set(null, false);
        System.setProperty("server.base.url", dead);
        try {
            // The first reset hits the dead host and stores no device id; the second finds one
            // stored, which shows that the failure moved the next request to a server that
            // answers.
            DeviceId.reset();
            assertNull(PrefUtils.getString(ResourceStrings.preference_server_device_id, null));
            DeviceId.reset();
            assertNotNull(PrefUtils.getString(ResourceStrings.preference_server_device_id, null));

            // a primary host that answers 404 moves the next request to the secure URL too
            useFallback.set(null, false);
            // Clears the id stored by the first round so the next assertNull checks only this
            // round.
            PrefUtils.removePreference(ResourceStrings.preference_server_device_id);
            // The backend answers any unknown path with 404 unknown_call, so this URL gives a host
            // that is up but answers 404.
            System.setProperty("server.base.url", backend.baseUrl() + "/gone");
            DeviceId.reset();
            assertNull(PrefUtils.getString(ResourceStrings.preference_server_device_id, null));
            DeviceId.reset();
            assertNotNull(PrefUtils.getString(ResourceStrings.preference_server_device_id, null));
        } finally {
            // Restores the URL and the flag so later tests talk to the backend's plain URL again.
            System.setProperty("server.base.url", backend.baseUrl());
            useFallback.set(null, false);
        }
    }

    @Test
    public void permissionsAskedOneByOneAndGrantedRunTheActionOnce() {
        String[] all = {Manifest.permission.INTERNET, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three are denied up front so each one has to be prompted for.
        shadowOf(app).denyPermissions(all);
        FaqActivity host = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // A one-element array serves as a counter the lambda can change.
        int[] ran = {0};
        // Returns false while permissions are missing; the action is left to run once prompting
        // ends.
        assertFalse(PermissionHelper.requestAllPermissions(host, PermissionHelper.getPermissionMessages(host),
                () -> ran[0]++));
        Set<String> asked = new HashSet<>();
        // Each round grants one prompt. asked.add returns false on a repeat, so three rounds with
        // three distinct names show that each permission was asked once, one per prompt.
        for (int i = 0; i < all.length; i++) {
            assertEquals(0, ran[0]);
            String permission = answer(host, true);
            assertTrue(asked.add(permission));
        }
        // The action runs only after the last grant, and only once.
        assertEquals(1, ran[0]);
        assertTrue(PermissionHelper.hasAllPermissions(host));
    }

    @Test
    public void deniedPermissionIsExplainedThenSentToSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        FaqActivity host = Robolectric.buildActivity(FaqActivity.class).setup().get();
        int[] granted = {0};
        int[] denied = {0};
        // Wrapped in a Runnable so the same request can be made twice: the first denial shows an
        // explanation, the second a dialog leading to the app settings.
        Runnable ask = () -> PermissionHelper.requestAllPermissionsWithFallback(host,
                PermissionHelper.getPermissionMessages(host), () -> granted[0]++, () -> denied[0]++);
        ask.run();
        answer(host, false);
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deny", explain.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Pressing Deny on the explanation runs the denied callback once and does not reach the
        // settings step.
        explain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, denied[0]);

        ask.run();
        answer(host, false);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(settings).getMessage().toString().contains("app settings"));
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the app-details settings screen for this package, for a
        // result.
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals("package:" + app.getPackageName(), open.getDataString());
        // The dialog stays up while the user is in settings.
        assertTrue(settings.isShowing());
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // The result code is 0 (canceled), so the grant is seen from the permission state itself;
        // the dialog is then dismissed and the granted callback runs once.
        shadowOf(host).receiveResult(open, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isShowing());
        assertEquals(1, granted[0]);
    }

    @Test
    public void firstFocusRunsOncePerApplication() {
        FirstFocus first = Robolectric.buildActivity(FirstFocus.class).setup().windowFocusChanged(true).get();
        FirstFocus second = Robolectric.buildActivity(FirstFocus.class).setup().windowFocusChanged(true).get();
        // Both activities get window focus, but only the first counts a first focus, so the flag
        // outlives a single activity.
        assertEquals(1, first.firstFocus);
        assertEquals(0, second.firstFocus);
    }

    @Test
    public void typoHintSuggestsTheKnownDomain() {
        DomainCorrector corrector = new DomainCorrector(app, ArrayRes.email_typos, ArrayRes.email_fixes,
                ArrayRes.email_providers);
        assertEquals("joe@gmail.com", DomainCorrector.correctEmail("Joe@gmial.com", corrector));
        // A correct address or an unknown domain gives null, meaning no hint.
        assertNull(DomainCorrector.correctEmail("joe@gmail.com", corrector));
        assertNull(DomainCorrector.correctEmail("joe@example.org", corrector));
        // A doubled '@' is collapsed, and a missing '@' before a known provider ("joe.yahoo.com")
        // is restored.
        assertEquals("joe@gmail.com", DomainCorrector.correctEmail("joe@@gmail.com", corrector));
        assertEquals("joe@yahoo.com", DomainCorrector.correctEmail("joe.yahoo.com", corrector));
    }

    @Test
    public void emptyExternalFileReadsAsEmptyText() throws Exception {
        // nanoTime in the name makes a fresh file, so createNewFile returns true.
        String name = "empty" + System.nanoTime() + ".txt";
        assertTrue(new File(Environment.getExternalStorageDirectory(), name).createNewFile());
        // A zero-length file reads as "" rather than null.
        assertEquals("", FileUtils.readExternalFile(name));
    }

    @Test
    public void intKeyedPrefsAreStoredUnderTheKeyStringsValue() {
        PrefUtils.setInt(ResourceStrings.rate_shown_count, 3);
        assertEquals(3, PrefUtils.getInt(ResourceStrings.rate_shown_count, 0));
        // A value written under the resource key is found under the plain string name, so both
        // forms address the same entry.
        assertEquals(3, PrefUtils.getInt("rate_shown_count", 0));
        PrefUtils.setString(ResourceStrings.client_username, "joe@mail.example");
        assertEquals("joe@mail.example", PrefUtils.getString("client_username", null));
        PrefUtils.removePreference(ResourceStrings.client_username);
        // Removing by resource key deletes the entry stored under the string name.
        assertFalse(PrefUtils.hasPreference("client_username"));
    }

    /** The system's answer to the app's permission prompt, as the user gives it. */
    private String answer(FaqActivity host, boolean allow) {
        // The permission request arrives as an intent started for result that carries the
        // requested names.
        Intent prompt = shadowOf(host).getNextStartedActivityForResult().intent;
        String[] asked = prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (allow) {
            // Granted in the shadow application before replying, so later permission checks agree
            // with the result sent.
            shadowOf(app).grantPermissions(asked);
        }
        // The results array holds one entry, so this reply fits a prompt for a single permission,
        // whose name is returned as asked[0].
        shadowOf(host).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        // Runs the work posted on the main looper by the result handling, such as the next prompt
        // or a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return asked[0];
    }

    /**
     * Test activity that counts onFirstFocus calls. It is public static so Robolectric can create
     * it.
     */
    public static class FirstFocus extends BaseActivity {
        int firstFocus;

        @Override
        protected void onFirstFocus() {
            firstFocus++;
        }
    }
}
