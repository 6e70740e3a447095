/*
 * Acts as an uninstall screen driven by the package named in the intent data. If that package is
 * another app, it forwards to the system uninstall screen and finishes. If it is this app, it logs
 * the event and then either launches the system uninstall at once (when the locale is not English
 * or there is no connection) or shows a short survey. onSend logs the chosen reason, sends the
 * text only when it is longer than four characters, waits three seconds and then calls
 * startUninstall. If an uninstall intent fails to start, this activity's own component is
 * disabled.
 */
package com.brirebex.salienteyecommon.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.BaseApplication;
import com.brirebex.salienteyecommon.feedback.FeedbackClient;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;
import com.brirebex.util.DeviceUtils;

public class HaserActivity extends PopUpActivity {

    private static final String TAG = HaserActivity.class.getSimpleName();
    /**
     * Names this activity in this app's package, so the catch blocks can disable it.
     */
    private static final ComponentName uninstallComponent = new ComponentName(
            AppContext.getContext().getPackageName(),
            "com.brirebex.salienteyecommon.ui.HaserActivity");

    private ProgressDialog progressDialog;

    private void hideKeyboardOnFocusLoss(EditText editText) {

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    DeviceUtils.hideKeyboard(HaserActivity.this, view);
                }
            }
        });
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.showContent(savedInstanceState, Layout.activity_haser,
                getString(ResourceStrings.uninstall),
                ((BaseApplication) getApplication()).getIconRes());

        String packageToUninstall = null;

        Intent intent = getIntent();
        if (intent.getData() != null) {
            // For data such as package:x.y, getSchemeSpecificPart returns x.y.
            packageToUninstall = intent.getData().getSchemeSpecificPart();
        }

        // With no intent data there is nothing to uninstall, so the screen closes at once.
        if (packageToUninstall == null) {

            finish();
            return;
        }

        // Another app's package is only forwarded to the system uninstaller. The analytics and
        // survey below apply only to this app.
        if (packageToUninstall != null && !packageToUninstall.equals(AppContext.getContext().getPackageName())) {

            try {

                Intent i = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                i.setData(Uri.parse("package:" + packageToUninstall));
                startActivity(i);

            } catch (Exception e) {
                Analytics.reportThrowable("ex_uninstall_intent", e);

                // disable this activity component
                AppContext.getAppPackageManager().setComponentEnabledSetting(uninstallComponent,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            }

            finish();

            return;
        }

        Analytics.logEvent("_UA_Uninstall");
        Analytics.flushAmplitude();

        // The survey is skipped for any locale that is not English, and the uninstall starts
        // straight away.
        if (!DeviceUtils.isEnglishLocale()) {

            startUninstall();
            finish();

            return;
        }

        // When offline, the survey inputs are hidden and the uninstall starts, but the activity is
        // not finished.
        if (!NetworkMonitor.isConnected()) {
            findViewById(Id.feedbackTitle).setVisibility(View.INVISIBLE);
            findViewById(Id.feedbackBody).setVisibility(View.INVISIBLE);

            startUninstall();
            return;
        }

        hideKeyboardOnFocusLoss((EditText) findViewById(Id.feedbackBody));
    }

    private Thread sendThread;

    /**
     * Posts to the UI thread because onSend's background thread calls this method. Any progress
     * dialog is dismissed before the system uninstall screen opens.
     */
    private void startUninstall() {
        // uninstall the app
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    Intent i = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
                            Uri.parse("package:" + AppContext.getContext().getPackageName()));

                    startActivity(i);
                } catch (Exception e) {
                    Analytics.reportThrowable("ex_uninstall_intent", e);

                    // disable this activity component
                    AppContext.getAppPackageManager().setComponentEnabledSetting(uninstallComponent,
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
                }
            }
        });
    }

    public void onSend(View view) {

        progressDialog = new ProgressDialog(this);
        // The thread is started before the dialog is shown. The dialog has no title or message
        // set.
        sendThread = new Thread() {
            @Override
            public void run() {
                try {
                    EditText feedbackBodyText = (EditText) findViewById(Id.feedbackBody);
                    RadioGroup rg = (RadioGroup) findViewById(Id.radioBtns);
                    int selectedRadioBtnId = rg.getCheckedRadioButtonId();

                    // Stays none when no radio button is checked or the checked id matches none
                    // below.
                    String reason = "none";

                    if (selectedRadioBtnId == Id.radioButtonGame) {
                        reason = "expected game";
                    } else if (selectedRadioBtnId == Id.radioButtonIpCam) {
                        reason = "expected ipCam connection";
                    } else if (selectedRadioBtnId == Id.radioButtonVideo) {
                        reason = "expected video/live";
                    } else if (selectedRadioBtnId == Id.radioButtonExpensive) {
                        reason = "too expensive";
                    } else if (selectedRadioBtnId == Id.radioButtonComplicated) {
                        reason = "too complicated";
                    } else if (selectedRadioBtnId == Id.radioButtonNotNeed) {
                        reason = "don't need anymore";
                    } else if (selectedRadioBtnId == Id.radioButtonSpace) {
                        reason = "takes too much space";
                    } else if (selectedRadioBtnId == Id.radioButtonOther) {
                        reason = "other";
                    }

                    Analytics.logEvent("_UA_Uninstall_feedback", "reason", reason);
                    Analytics.flushAmplitude();

                    String body = feedbackBodyText.getText().toString();
                    // Only text longer than four characters is sent, with the reason on its own
                    // first line. It goes with an empty email and no device data, and the send
                    // result is ignored.
                    if (body != null && body.length() > 4) {
                        if (!StringUtils.isNullOrEmpty(body)) {
                            FeedbackClient feedbackClient = new FeedbackClient();
                            feedbackClient.sendFeedback(HaserActivity.this, "Uninstall Feedback", reason + "\n" + feedbackBodyText.getText().toString(), "", false);
                        }
                    }

                    // The pause comes before uninstall starts. The finally block runs
                    // startUninstall whether the send succeeded, was interrupted or threw.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    // ignore
                } finally {
                    sendThread = null;

                    startUninstall();
                }
            }
        };
        sendThread.start();
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
