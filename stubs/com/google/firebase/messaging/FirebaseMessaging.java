/*
 * Stand-in for Firebase Cloud Messaging's delivery side (the push service cannot be had here). A
 * run or a test hands it what the backend pushes (for example from the stand-in backend's push
 * listener): a message for this device's token is delivered to the app's messaging service, the
 * one that the manifest declares for com.google.firebase.MESSAGING_EVENT, by startService.
 */
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;
import java.util.Map;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * False when the token is not this device's or the app declares no messaging service.
     */
    public boolean deliver(Context context, String token, Map<String, String> data) {
        if (token == null || !token.equals(FirebaseInstanceId.getInstance().getToken())) {
            return false;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            return false;
        }
        intent.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return context.startService(intent) != null;
    }
}
