package com.brirebex.salienteyecommon;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;

/**
 * Tells the user that the device clock is wrong and offers the date settings.
 */
public class TimeErrorHandler {
    private final Activity activity;

    public TimeErrorHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * May be called from any thread; the dialog is shown on the activity's UI thread.
     */
    public void onClockError(long offsetMillis) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialogBuilder alert = new AlertDialogBuilder(activity);
                alert.setMessageRes(AppResources.ResourceStrings.date_and_time_must_be_set_correctly);
                alert.setPositiveButtonRes(AppResources.ResourceStrings.go_to_time_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                });
                alert.setNegativeButtonRes(android.R.string.cancel, null);
                alert.show();
            }
        });
    }
}
