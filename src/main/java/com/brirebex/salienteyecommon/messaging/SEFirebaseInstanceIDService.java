/*
 * Reacts to a Firebase token refresh by fetching and storing the new token, then registering this
 * app instance and starting the setup service.
 */
package com.brirebex.salienteyecommon.messaging;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.brirebex.salienteyecommon.me.AppInstance;
import com.brirebex.salienteyecommon.me.SetUpService;
import com.brirebex.util.Analytics;

public class SEFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private final static String TAG = SEFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        // Runs first so the preference holds the new token, when one was obtained, before
        // registration starts.
        GcmIdProvider.fetchGcmId();
        updateGcm();
    }
    
    public void updateGcm() {
        Analytics.logInfo (TAG, "updating gcm for package:" + getPackageName());
        try {
            AppInstance.register (this);
            SetUpService.start(this);
        } catch (Exception ex) {
            Analytics.logException ("ex_" + TAG, ex);
        }
    }
}
