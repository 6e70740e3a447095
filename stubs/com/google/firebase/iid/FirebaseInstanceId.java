/*
 * Stand-in for Firebase's FirebaseInstanceId (the push service cannot be had here): hands out this
 * device's push token, made once per process. FirebaseMessaging delivers only messages sent to it.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = "fcm-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
