/*
 * Keeps a process-wide id in a static field that a refresh fills on a background thread from a
 * query of the eye state content provider. Readers call matchesCurrentId, which stays false until
 * a refresh has stored a non-null id.
 */
package com.brirebex.salienteyeremote;

import android.database.Cursor;

import com.brirebex.salienteyecommon.api.EyeStateClient;
import com.brirebex.util.AppContext;
import com.brirebex.util.DeviceUtils;

/**
 * Cached current id.
 */
public class RemoteState {

    public static String currentId = null;

    public static void refreshCurrentId() {
        // The query runs off the main thread, so currentId changes some time after this call
        // returns, not during it.
        DeviceUtils.runOffMainThread(new Runnable() {
            @Override
            public void run() {
                currentId = queryCurrentId();
            }
        });
    }

    public static boolean matchesCurrentId(String id) {
        // A null currentId never matches, even when the argument is also null.
        return currentId != null && currentId.equals(id);
    }

    private static String queryCurrentId() {
        // Any exception from the content resolver query is caught, so a failing query does not
        // throw out of the background refresh.
        try {
            Cursor cursor = AppContext.getInstance().getContentResolver().query(EyeStateClient.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ignoreThis) {
        }
        return null;
    }
}
