/*
 * Keeps the server-issued device id for this install in three places: a volatile field, a
 * preference, and a file "device.id2" (or the older "device.id") in the storage path's "Pub"
 * folder. getDeviceId reads the field, then the file, and registers with the server when neither
 * gives a value. registerWithServer POSTs the hardware id, model and OS text, saves the id to the
 * preference and the file, and sets the field. reset drops the preference, registers again and
 * clears the app id in AppInstance. Registration started from the main thread runs on a new
 * thread.
 */
package com.brirebex.salienteyecommon.me;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteye.network.JsonUtils;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.ApiRequest;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.ServerConfig;
import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;
import com.brirebex.util.DeviceUtils;
import com.brirebex.util.FileUtils;
import com.brirebex.util.PrefUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DeviceId extends ApiRequest {

    /**
     * Volatile because background registration threads write it while other threads read it.
     */
    private static volatile String deviceId;
    private static final String logTag = "b";


    @Override
    public String getPath() {
        return "/Device";
    }


    /**
     * True when the field, the preference or an id file gives a non-empty id; never contacts the
     * server. A file that exists but cannot be read is logged and the IOException is rethrown.
     */
    protected static boolean hasDeviceId(Context appContext) throws IOException {

        if (!TextUtils.isEmpty(deviceId))
            return true;
        
        String storedId = PrefUtils.getString(ResourceStrings.preference_server_device_id, null);

        if (!TextUtils.isEmpty(storedId))
            return true;

        File pubDir = new File(ServerConfig.getStoragePath(appContext), "Pub");
        File myId = new File(pubDir, "device.id2");

        // device.id2 is preferred; device.id is read only when the newer file is absent.
        if (!myId.exists()) {
            myId = new File(pubDir, "device.id");
        }

        if (myId.exists()) {
            try {
                storedId = FileUtils.readFile(myId);
            } catch (IOException ex) {
                Analytics.logException("failed to read file " + myId.getPath(), ex);
                throw ex;
            }
        }

        return !TextUtils.isEmpty(storedId);
    }

    /**
     * May return null or empty: on the main thread registration is only started, so the result is
     * whatever the field holds at that moment. The preference is not read here; a missing file
     * goes through registration, which reuses the stored preference.
     */
    public static String getDeviceId(Context appContext) {

        if (!TextUtils.isEmpty(deviceId))
            return deviceId;
        
        File pubDir = new File(ServerConfig.getStoragePath(appContext), "Pub");
        File myId = new File(pubDir, "device.id2");

        if (!myId.exists()) {
            myId = new File(pubDir, "device.id");
        }

        if (myId.exists()) {
            try {
                deviceId = FileUtils.readFile(myId);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

        } else {
            // With no id file at all, the app id and login token are cleared before registering,
            // so the next getAppId requests a new app id.
            AppInstance.reset();
            registerIfNeeded(appContext);
            return deviceId;
        }

        if (!TextUtils.isEmpty(deviceId))
            return deviceId;

        // Reached when the id file could not be read or was empty, so registration is tried here.
        registerIfNeeded(appContext);
        return deviceId;
    }

    /**
     * Removing the preference first makes registerWithServer POST for a new id instead of reusing
     * the stored one. Registration runs on the calling thread, unlike registerIfNeeded.
     */
    public static void reset() {

        PrefUtils.removePreference(ResourceStrings.preference_server_device_id);

        DeviceId deviceId = new DeviceId();
        deviceId.registerWithServer(AppContext.getContext());

        AppInstance.reset();
    }

    protected static void registerIfNeeded(Context appContext) {

        // Offline, nothing is attempted and the field keeps its current value.
        if (!NetworkMonitor.isConnected())
            return;

        if (DeviceUtils.isMainThread()) {
            DeviceId deviceId = new DeviceId();
            deviceId.registerAsync();

        } else {
            DeviceId deviceId = new DeviceId();
            deviceId.registerWithServer(appContext);
        }
    }

    public void registerAsync() {

        Thread thread = new Thread() {
            @Override
            public void run() {
                registerWithServer(AppContext.getContext());
            }
        };
        thread.start();
    }

    protected void registerWithServer(Context appContext) {

        HashMap<String, String> params = new HashMap<>();
        params.put("h_id", DeviceUuid.getInstanceId(appContext));
        params.put("model", ServerConfig.getDeviceName());
        params.put("OS", "Android" +
                (Build.VERSION.RELEASE == null ? " " : Build.VERSION.RELEASE + " ") +
                "(API" + Build.VERSION.SDK_INT + ")");

        try {
            // A stored preference id is reused without a request; only when it is null or empty is
            // a POST made, and whatever "device_id" extraction returns, possibly null, is written
            // back.
            String newDeviceId = PrefUtils.getString(ResourceStrings.preference_server_device_id, null);

            if (StringUtils.isNullOrEmpty(newDeviceId)) {
                String response = HttpHelper.sendRequest(buildUrl(), "POST", params);

                newDeviceId = JsonUtils.extractJsonValueLogged(response, "device_id");
                PrefUtils.setString(ResourceStrings.preference_server_device_id, newDeviceId);
            }

            if (newDeviceId != null) {

                File pubDir = new File(ServerConfig.getStoragePath(appContext), "Pub");

                // A failed file write is only logged; the field is still set, and a later
                // getDeviceId without the file reaches registration, which reuses the preference.
                try {
                    pubDir.mkdirs();

                    File file = new File(pubDir, "device.id2");
                    FileUtils.writeFile(file, newDeviceId);

                } catch (Exception ex) {
                    Analytics.logException("ex_ados" + logTag, ex);
                }

                deviceId = newDeviceId;
            }

        } catch (Exception ex) {
            Analytics.logException("ex_ados" + logTag, ex);
        }


        // Reported when no id is held after the attempt, whether the request failed or the reply
        // had no id.
        if (TextUtils.isEmpty(deviceId)) {
            Analytics.reportSafeError("Who am I?", "Who m I?", logTag);
        }
    }
}
