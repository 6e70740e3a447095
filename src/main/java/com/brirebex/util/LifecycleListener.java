/*
 * Base class for parts that want an activity's callbacks. Every method does nothing by default,
 * and BaseActivity calls them as its own lifecycle runs. The constructor does not register the
 * listener; host.addListener must be called for it to receive events.
 */
package com.brirebex.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public abstract class LifecycleListener {

    protected ActivityHost host;
    protected Activity activity;


    public LifecycleListener(ActivityHost host) {
        this.host = host;
        // The activity is read from the host once, here, and kept for the listener's lifetime.
        this.activity = host.getActivity();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void onContentViewSet() {

    }


    public void onCreate(Bundle savedInstanceState) {

    }


    public void onDestroy() {

    }


    /**
     * Return true to consume the key, which stops BaseActivity from asking any later listener.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    public void onPause() {

    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    public void onResume() {

    }


    public void onStart() {

    }


    public void onStop() {

    }


    public void onWindowFocusChanged(boolean hasFocus) {

    }
}
