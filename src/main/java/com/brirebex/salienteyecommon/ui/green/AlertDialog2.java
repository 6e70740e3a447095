/*
 * A Dialog that signals an optional ThreadSignal when it is dismissed or when it cannot be shown
 * at all, so a thread waiting on the dialog is released in either case. Every dismiss listener is
 * wrapped so the signal fires after the caller's own listener. showSafely stores the signal and
 * shows the dialog only while its owner activity is still alive.
 */
package com.brirebex.salienteyecommon.ui.green;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.util.ThreadSignal;

public class AlertDialog2 extends Dialog {
    public static final int POSITIVE_BUTTON_ID = AppResources.Id.alert_pos;
    public static final int NEGATIVE_BUTTON_ID = AppResources.Id.alert_neg;
    public static final int NEUTRAL_BUTTON_ID = AppResources.Id.alert_neut;

    /**
     * Set by showSafely; a null value means there is no waiter to notify.
     */
    ThreadSignal callback = null;

    public AlertDialog2(Context context) {
        super(context);
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        // Passing null still installs the wrapping listener below, so dismissal notifies the
        // callback even if no other listener is ever set.
        setOnDismissListener(null);
    }

    public Button getButton(int id) {
        View v = findViewById(id);
        if(v instanceof Button) return (Button)v;
        else return null;
    }

    public void notifyCallback(){
        if(callback!=null) callback.notifyWaiters();
    }

    /**
     * Any of the three early branches (no owner activity, finishing, or destroyed) signals the
     * callback at once instead of showing. isDestroyed exists only from API 17, hence the version
     * check.
     */
    public void showSafely(ThreadSignal callback) {
        this.callback = callback;
        if (getOwnerActivity() == null) {
            notifyCallback();
        } else if (getOwnerActivity().isFinishing()) {
            notifyCallback();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getOwnerActivity().isDestroyed()) {
            notifyCallback();
        } else {
            super.show();
        }
    }
    /**
     * Each listener set here is wrapped, so the callback is notified after the caller's listener.
     */
    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onDismiss(dialog);
                notifyCallback();
            }
        });
    }


}
