/*
 * Schedules a one-off task off the main thread that does nothing when the store is null or already
 * holds rows. Otherwise it asks the server for the state of "all" eyes and saves each returned eye
 * object under its eye_app_id.
 */
package com.brirebex;

import android.content.Context;

import com.brirebex.salienteyecommon.api.EyeStateClient;
import com.brirebex.salienteyeremote.RemoteEyesStore;
import com.brirebex.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills an empty local eye store from the server's list of the account's eyes, off the main thread.
 */
public class EyeDataSync {

    public static void syncEyes(final Context context, final RemoteEyesStore store) {
        DeviceUtils.runOffMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the worker thread, so a store filled between the call and the run is
                // left alone.
                if (store == null || store.count() > 0) {
                    return;
                }
                JSONObject response = new EyeStateClient().getEyeState(context, "all", false);
                JSONArray eyes = response == null ? null : response.optJSONArray("eyes");
                for (int i = 0; eyes != null && i < eyes.length(); i++) {
                    JSONObject eye = eyes.optJSONObject(i);
                    // Entries that are not objects, or that lack eye_app_id, are skipped.
                    String eyeAppId = eye == null ? null : eye.optString("eye_app_id", null);
                    if (eyeAppId != null) {
                        store.save(eyeAppId, eye);
                    }
                }
            }
        });
    }
}
