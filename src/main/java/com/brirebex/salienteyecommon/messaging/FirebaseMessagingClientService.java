/*
 * Receives Firebase data messages and turns them into in-process work. Every data entry is copied
 * into an Intent's extras. Echo and echo_ok messages are handled at once through the StillAlive
 * service and receiver and are never broadcast. Any other message is sent as an ordered broadcast
 * restricted to this app's package and routed by the for_app entry.
 */
package com.brirebex.salienteyecommon.messaging;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirebex.salienteyecommon.me.StillAliveReceiver;
import com.brirebex.salienteyecommon.me.StillAliveService;

import java.util.Map;

public class FirebaseMessagingClientService extends FirebaseMessagingService {

    private final static String TAG = FirebaseMessagingClientService.class.getSimpleName();


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String appName = data.get ("for_app");
        Intent intent = new Intent();
        // The flag lets the broadcast reach receivers even while the package is in the stopped
        // state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(getPackageName());
        for (String key : data.keySet ()) {
            intent.putExtra(key, data.get(key));
        }
        String messageType = intent.getStringExtra("type");
        if ("echo_ok".equals(messageType)) {
            StillAliveService.echoPending = false;
            StillAliveService.isAlive = true;
            StillAliveReceiver.scheduleEchoCheck (this);
            StillAliveService.sendAlive(this);
            return;
        } else if ("echo".equals(messageType)) {
            StillAliveService.sendEcho (this, intent.getStringExtra("echo"));
            return;
        }
        // Routing by for_app: null sends both broadcasts, for_remote only the remote one, for_eye
        // only the eye one, and any other value neither.
        if (appName == null || "for_remote".equals(appName)) {
            intent.setAction("com.brirebex.salienteye.RemoteMessage");
            sendOrderedBroadcast(intent, null);
        }
        if (appName == null || "for_eye".equals(appName)) {
            intent.setAction("com.brirebex.salienteye.EyeMessage");
            sendOrderedBroadcast(intent, null);
        }
    }

}
