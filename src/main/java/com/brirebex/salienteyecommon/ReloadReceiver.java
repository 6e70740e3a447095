package com.brirebex.salienteyecommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirebex.network.NetworkMonitor;

/**
 * Registered by BaseApplication for connectivity changes: each change makes NetworkMonitor check
 * the connection again.
 */
public class ReloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor.scheduleCheck();
    }
}
