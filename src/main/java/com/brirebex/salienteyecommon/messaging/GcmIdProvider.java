/*
 * Obtains the Firebase token used as this app's messaging id and keeps the latest good one in
 * preferences. A null or listed placeholder token is rejected after one retry. The caller then
 * gets the stored id, which is null if none was ever saved, and a timer calls fetchGcmId again
 * after 30 minutes. Each failed attempt schedules the next, so retries go on until a usable token
 * arrives.
 */
package com.brirebex.salienteyecommon.messaging;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.util.Analytics;
import com.brirebex.util.PrefUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GcmIdProvider {
    private static final String TAG = "b";

    public static String fetchGcmId() {
        String gcmId = null;
        try {
            // Any exception here is reported and treated the same as a null token.
            gcmId = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            Analytics.reportThrowable("ex_firebase", e);
        }
        if (gcmId == null) {
            Analytics.reportSafeError("er_null_gcmid", "", TAG);
        } else if (gcmId.equals("MESSENGER") || gcmId.equals("null") || gcmId.equals("") || gcmId.equals("AP")) {
            // Placeholder value: wait briefly and ask once more
            try {Thread.sleep(50); } catch (InterruptedException ignored) {}
            gcmId = FirebaseInstanceId.getInstance().getToken();
            if (gcmId != null && (gcmId.equals("MESSENGER") || gcmId.equals("null") || gcmId.equals("") || gcmId.equals("AP"))) {
                // A null result from this second call is not reported here; both it and a rejected
                // value fall through to the stored-id path.
                Analytics.reportSafeError("er_bad_gcmid", gcmId, TAG);
                gcmId = null;
            }
        }
        if (gcmId == null) {
            // Fall back to the stored id and retry in 30 minutes
            gcmId = PrefUtils.getString(AppResources.ResourceStrings.gcm_reg_id, null);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ends this timer's thread; a further retry gets a timer of its own.
                    timer.cancel();
                    fetchGcmId();
                }
            }, 30 * 60 *1000);
        } else {
            PrefUtils.setString(AppResources.ResourceStrings.gcm_reg_id, gcmId);
        }
        return gcmId;
    }

}
