/*
 * Shows or hides a subscribe ribbon in an activity according to subscription callbacks, and
 * refreshes it whenever an item broadcast arrives while the activity is resumed. Tapping the
 * ribbon hands control to the callbacks' onAuthFinished. The broadcast receiver is registered in
 * onResume and removed in onPause, tying refreshes to the activity lifecycle.
 */
package com.brirebex.salienteyeremote.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.brirebex.salienteyecommon.ActivityCallbacks;
import com.brirebex.salienteyeremote.R;
import com.brirebex.util.BaseActivity;
import com.brirebex.util.LifecycleListener;

public class SubscribeRibbon extends LifecycleListener implements View.OnClickListener {

    private View ribbonView;
    private ActivityCallbacks subscriptionState;
    boolean receiverRegistered = false;
    private ItemReceiver itemReceiver;

    /**
     * Returns early if there is no activity or no ribbon view. The callbacks are then never
     * stored, so refreshVisibility does nothing and no click listener is set.
     */
    public SubscribeRibbon(BaseActivity activity, ActivityCallbacks appSubscribedCallbacks) {
        super(activity);
        if (activity == null) {
            return;
        }
        ribbonView = activity.findViewById(R.id.please_subscribe_mark);
        if (ribbonView == null) {
            return;
        }
        ribbonView.setOnClickListener(this);
        this.subscriptionState = appSubscribedCallbacks;
    }

    public void refreshVisibility() {
        if (ribbonView == null) {
            return;
        }
        ActivityCallbacks callbacks = subscriptionState;
        if (callbacks == null) {
            return;
        }
        int visibility = View.GONE;

        // The ribbon is shown only when the callbacks are cancelable and not in the
        // visible-but-disabled case; every other combination hides it.
        if (!(callbacks.isVisible() && !callbacks.isEnabled())) {
            if (callbacks.isCancelable()) {
                visibility = R.id.please_subscribe_mark;
            }
        }

        // Any value other than GONE is shown as VISIBLE.
        if (visibility != View.GONE) {
            ribbonView.setVisibility(View.VISIBLE);
        } else {
            ribbonView.setVisibility(visibility);
        }
    }

    @Override
    public void onResume() {
        // The null check keeps a second onResume from registering a duplicate receiver.
        if (itemReceiver == null) {
            itemReceiver = new ItemReceiver(activity);
            activity.registerReceiver(itemReceiver, new IntentFilter("salienteye.intent.action.item"));
        }
    }

    @Override
    public void onPause() {
        if (itemReceiver != null) {
            // While paused no broadcasts are received; the next onResume registers a fresh
            // receiver.
            activity.unregisterReceiver(itemReceiver);
            itemReceiver = null;
            receiverRegistered = false;
        }
    }

    @Override
    public void onClick(View v) {
        subscriptionState.onAuthFinished(activity,  false, "remote ribbon");
    }

    /**
     * Ignores the broadcast's content; any matching broadcast just triggers a refresh.
     */
    private class ItemReceiver extends BroadcastReceiver {

        Activity activity;

        ItemReceiver(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshVisibility();
        }
    }
}
