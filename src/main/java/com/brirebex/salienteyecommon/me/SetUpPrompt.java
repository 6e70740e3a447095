/*
 * Starts SetUpService whenever its activity starts and, if the service is not yet registered,
 * shows a retry error dialog 30 seconds later. Pressing retry while still unregistered shows the
 * dialog again after 3 seconds; once registered it calls AppInstance.register instead.
 * retryScheduled stops checkSetUp from showing the dialog while a delayed show is pending or the
 * dialog is open, and onDestroy removes the pending runnable.
 */
package com.brirebex.salienteyecommon.me;

import android.content.DialogInterface;
import android.os.Handler;

import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.util.BaseActivity;
import com.brirebex.util.LifecycleListener;

public class SetUpPrompt extends LifecycleListener {

    /**
     * Set when a delayed show is posted; cleared only on cancel, after registration, or when the
     * dialog is not needed.
     */
    private boolean retryScheduled = false;
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            showRetryDialog();
        }
    };
    /**
     * Built on first use and reused for later shows.
     */
    private AlertDialogBuilder retryDialog = null;
    protected final Handler handler = new Handler();

    public SetUpPrompt(BaseActivity activity) {
        super(activity);
    }


    /**
     * Registration is checked again because it may have finished during the delay; if so, or if
     * set-up is hidden, the flag is cleared and no dialog is shown.
     */
    private void showRetryDialog() {

        if (!SetUpService.isRegistered() && shouldShowSetUp()) {

            if (retryDialog == null) {

                retryDialog = SetUpService.buildErrorDialog(activity);
                retryDialog.setNeutralButtonRes(ResourceStrings.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!SetUpService.isRegistered()) {
                            retryScheduled = true;
                            handler.postDelayed(retryRunnable, 3000);

                        } else {
                            AppInstance.register(activity);
                            retryScheduled = false;
                        }
                    }
                });

                retryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        retryScheduled = false;
                    }
                });
            }

            retryDialog.show();

        } else {
            retryScheduled = false;
        }
    }

    /**
     * Subclasses can override this to suppress the set-up prompt.
     */
    public boolean shouldShowSetUp() {
        return true;
    }

    @Override
    public void onStart() {

        SetUpService.start(activity);

        if (shouldShowSetUp() && !SetUpService.isRegistered()) {
            retryScheduled = true;
            handler.postDelayed(retryRunnable, 30000);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(retryRunnable);
    }

    /**
     * Shows the dialog at once unless a delayed show is already pending.
     */
    public void checkSetUp() {

        if (shouldShowSetUp())
            if (!retryScheduled)
                showRetryDialog();
    }

}
