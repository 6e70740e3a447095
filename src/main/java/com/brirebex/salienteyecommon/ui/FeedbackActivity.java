/*
 * Shows a pop-up feedback form with fields for email, a subject picked from a resource list and a
 * body, plus a checkbox to include device data, and sends it on a background thread. launch checks
 * connectivity before starting the activity. onCreate prefills the email, wires up the subject
 * drop list and the keyboard handling, and shows the offline alert again if needed. onSend
 * validates the body, refuses to start a second send while sendThread is set, may ask for
 * permissions and call itself again, and then posts SentNotifier or FailureNotifier back to the UI
 * thread. The progressDialog and sendThread fields are shared between the UI thread and the send
 * thread.
 */
package com.brirebex.salienteyecommon.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.brirebex.network.NetworkMonitor;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.AppResources.Drawable;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.salienteyecommon.AppResources.ArrayRes;
import com.brirebex.salienteyecommon.LoginRequest;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.feedback.FeedbackClient;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;
import com.brirebex.util.ABTest;
import com.brirebex.util.Analytics;
import com.brirebex.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends PopUpActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = FeedbackActivity.class.getSimpleName();

    private EditText subjectText;
    ListView subjectList;
    String[] subjects;

    /**
     * When isConnected reports no connection, an alert with only an OK button is shown and the
     * activity is not started. Otherwise fromHelp travels as the from_help extra, which onCreate
     * uses to pick the contact or the feedback title and icon.
     */
    public static void launch(Context context, boolean fromHelp) {

        NetworkMonitor.scheduleCheck();
        if (!NetworkMonitor.isConnected()) {
            AlertDialogBuilder alert = new AlertDialogBuilder(context);
            alert.setTitleRes(ResourceStrings.title_activity_feedback);
            alert.setMessageRes(ResourceStrings.no_connection);
            alert.setPositiveButtonRes(android.R.string.ok, null);
            alert.show();
        } else {
            Intent intent = new Intent(context, FeedbackActivity.class);
            intent.putExtra("from_help", fromHelp);
            context.startActivity(intent);
        }
    }

    /**
     * Replaces any focus listener already on the field. It hides the soft keyboard as soon as the
     * field loses focus, and it is used for both the email field and the body field.
     */
    private void hideKeyboardOnFocusLoss(EditText editText) {

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    DeviceUtils.hideKeyboard(FeedbackActivity.this, view);
                }
            }
        });
    }

    /**
     * The button stays visible only when the email field exists and is empty, and, on O or later,
     * a logged-in username exists. With an empty field and no username, the button is gone on O
     * but visible below O, where onAutoFillEmail can still try the device accounts.
     */
    private void updateEmailMagicButton() {
        ImageButton imageButton = findViewById(Id.email_magic_button);
        if (imageButton == null) {
            return;
        }
        EditText textEditor = findViewById(Id.feedbackEmail);
        if (textEditor == null) {
            imageButton.setVisibility(View.GONE);
            return;
        }
        if (! TextUtils.isEmpty(textEditor.getText())) {
            imageButton.setVisibility(View.GONE);
            return;
        }
        if (StringUtils.isNullOrEmpty(LoginRequest.getUsername()) && DeviceUtils.isSdkAtLeast(android.os.Build.VERSION_CODES.O)){
            imageButton.setVisibility(View.GONE);
            return;
        }

        imageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Keyed by permission name. The value is the explanation requestAllPermissions shows when asking
     * for GET_ACCOUNTS.
     */
    private Map<String, String> getPermissionRationale() {
        // Sized for one entry because only GET_ACCOUNTS is put in the map.
        Map<String, String> permissions = new HashMap<String, String>(1);
        permissions.put(Manifest.permission.GET_ACCOUNTS, getString(ResourceStrings.feedback_accounts_permission_request));
        return permissions;
    }

    @Override
    protected void closePopup() {
        // Every close path logs the same event, and the how value tells them apart: X button, Back
        // Pressed or no connection.
        Analytics.logEvent("_UA_Feedback_Closed", "how", "X button");
        super.closePopup();
    }

    /**
     * Fill order is the logged-in username, then (below O only) the Google account, then the first
     * email account. Reading accounts needs GET_ACCOUNTS. If requestAllPermissions returns false, this
     * method is passed back as a runnable so it can run again. Lookup exceptions are swallowed so
     * each failure falls through to the next source.
     */
    public void onAutoFillEmail(View view) {
        String emailString = LoginRequest.getUsername();

        // On O and later only the username is tried, so an empty username leaves the button
        // disabled below.
        if (DeviceUtils.isSdkBelow(android.os.Build.VERSION_CODES.O)) {
            if (emailString == null || TextUtils.isEmpty(emailString)) {
                if (PermissionHelper.requestAllPermissions(this, getPermissionRationale(), new Runnable () {
                    @Override
                    public void run() {
                        onAutoFillEmail(view);
                    }
                })) {
                    try {
                        emailString = DeviceUtils.getGoogleAccountName(this);
                    } catch (Exception e) {
                    }

                    if (emailString == null || TextUtils.isEmpty(emailString)) {
                        try {
                            emailString = DeviceUtils.getFirstEmailAccountName(this);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

        ImageButton imageButton = findViewById(Id.email_magic_button);
        // When no source gives an address, the button is disabled but still shown. On success the
        // field is filled and the button hidden. Once the text watcher is installed, the same
        // setText also runs updateEmailMagicButton.
        if (emailString == null || TextUtils.isEmpty(emailString)) {
            imageButton.setEnabled(false);
        } else {
            ((EditText) findViewById(Id.feedbackEmail)).setText(emailString);
            imageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent("_UA_Feedback_Closed", "how", "Back Pressed");
        super.onBackPressed();
    }

    /**
     * Clearing the field fires the text watcher, so updateEmailMagicButton can show the button
     * again. Its enabled state is left as it was.
     */
    public void onClear(View view) {
        ((EditText) findViewById(Id.feedbackEmail)).setText("");
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A missing extra defaults to false, which gives the feedback title and the feedback_idle
        // icon.
        boolean fromHelp = getIntent().getBooleanExtra("from_help", false);
        super.showContent(savedInstanceState, Layout.activity_feedback,
                getString(fromHelp ? ResourceStrings.title_activity_contact : ResourceStrings.title_activity_feedback),
                fromHelp ? Drawable.contact_idle : Drawable.feedback_idle);

        final EditText emailTextEditor = this.findViewById(Id.feedbackEmail);
        // Any exception during the email setup is only logged, and the subject list, checkbox and
        // offline check below still get wired up.
        try {
            final ImageButton imageButton = findViewById(Id.email_magic_button);
            // Full autofill runs only when GET_ACCOUNTS is already granted. Otherwise only the
            // username is copied, and requestAllPermissions is not reached when the form opens.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) ==
                    PackageManager.PERMISSION_GRANTED) {
                onAutoFillEmail(imageButton);
            } else {
                String email = LoginRequest.getUsername();
                if (email != null && !TextUtils.isEmpty(email)) {
                    emailTextEditor.setText(email);
                }
            }
            emailTextEditor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateEmailMagicButton();
                }
            });
            // Needed for the first state, because the setText calls above ran before the watcher
            // was added and did not trigger it.
            updateEmailMagicButton();
        } catch (Exception e) {
            Analytics.logError(TAG, "error attempting to fill user e-mail on feedback form");
        }

        // pick subjects from resources
        subjectList = (ListView) findViewById(Id.subject_list);
        // Kept in a field because onItemClick maps the clicked position back into this same array.
        // The adapter is built from it, so positions line up.
        subjects = getResources().getStringArray(ArrayRes.feedback_subjects);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, Layout.drop_list_item,
                subjects);
        subjectList.setAdapter(adapter);

        ImageButton subjectsButton = (ImageButton) findViewById(Id.subject_button);
        subjectsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // subjectText is assigned further down in onCreate, which finishes before any
                // click can reach this listener.
                imm.hideSoftInputFromWindow(subjectText.getWindowToken(), 0);

                // Each press toggles the list between shown and gone.
                subjectList.setVisibility(subjectList.getVisibility() == View.GONE ? View.VISIBLE
                        : View.GONE);
            }
        });
        subjectList.setOnItemClickListener(this);

        subjectText = (EditText) findViewById(Id.subject_text);
        subjectText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subjectList.setVisibility(View.GONE);
            }
        });

        // RESULT_CANCELED is the default. Only a successful send in the send thread replaces it
        // with RESULT_OK.
        setResult(RESULT_CANCELED);

        // Unlike the alert in launch, this alert's OK button finishes the activity, because here
        // the form is already open.
        if (!NetworkMonitor.isConnected()) {
            AlertDialogBuilder alert = new AlertDialogBuilder(this);
            alert.setTitleRes(ResourceStrings.title_activity_feedback);
            alert.setMessageRes(ResourceStrings.no_connection);
            alert.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Analytics.logEvent("_UA_Feedback_Closed", "how", "no connection");
                    finish();
                }
            });
            alert.show();
        }

        hideKeyboardOnFocusLoss(emailTextEditor);
        hideKeyboardOnFocusLoss((EditText)findViewById(Id.feedbackBody));

        CheckBox checkBox = ((CheckBox) findViewById(Id.feedback_include_device_data_checkBox));
        // Checking the box asks for the permissions listed by getPermissionMessages. If
        // requestAllPermissions returns false, the box is unchecked again. No retry runnable is
        // passed, so the user has to check it again after granting.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && ! PermissionHelper.requestAllPermissions(FeedbackActivity.this,
                        PermissionHelper.getPermissionMessages(FeedbackActivity.this), null)) {
                    buttonView.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes into the subjects array that backs the adapter.
        subjectText.setText(subjects[position]);
        subjectList.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread once a send succeeds. Pressing OK closes the dialog and finishes the
     * activity with the RESULT_OK already set.
     */
    private class SentNotifier implements Runnable {

        @Override
        public void run() {

            AlertDialogBuilder alert = new AlertDialogBuilder(FeedbackActivity.this);
            alert.setTitleRes(ResourceStrings.title_activity_feedback);
            alert.setMessageRes(ResourceStrings.feedback_sent_message);
            alert.setPositiveButtonRes(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    FeedbackActivity.this.finish();
                }
            });
            alert.show();
        }
    }

    /**
     * Runs on the UI thread after a send fails or throws. The form stays open, so the user can
     * press send again once sendThread has been cleared.
     */
    class FailureNotifier implements Runnable {

        @Override
        public void run() {

            AlertDialogBuilder alert = new AlertDialogBuilder(FeedbackActivity.this);
            alert.setTitleRes(ResourceStrings.title_activity_feedback);
            alert.setMessageRes(ResourceStrings.feedback_fail);
            alert.setPositiveButtonRes(android.R.string.ok, null);
            alert.show();
        }
    }

    private ProgressDialog progressDialog;

    /**
     * Non-null from the moment a send starts until its thread reaches the end of run. onSend
     * returns early while it is set.
     */
    private Thread sendThread;

    /**
     * A send still running outlives this activity, so its progress dialog is dismissed now, while
     * its window is still attached; the send's own dismiss later finds it closed.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void onSend(final View view) {

        // Checks run in this order: an empty body, then the setabtestparam keyword, then an active
        // send, then permissions, and only then the network send.
        String body = ((EditText) findViewById(Id.feedbackBody)).getText().toString();
        if (body == null || body.equals("")) {
            Toast.makeText(this, ResourceStrings.empty_feedback_message, Toast.LENGTH_SHORT).show();
            return;
        }
        // A body of exactly setabtestparam opens a dialog whose OK button passes the typed key and
        // value to ABTest.setTestGroup. No feedback is sent in this case.
        if (body.equals("setabtestparam")) {
            AlertDialogBuilder alert = new AlertDialogBuilder(this);

            LayoutInflater inflater = LayoutInflater.from(this);
            View layout = inflater.inflate(Layout.dialog_set_ab_param, null);

            final EditText keyTxt = (EditText)layout.findViewById(Id.edittext_key);
            final EditText valTxt = (EditText)layout.findViewById(Id.edittext_val);

            alert.setCustomView(layout);
            alert.setPositiveButtonRes(android.R.string.ok,  new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ABTest.setTestGroup(keyTxt.getText().toString(), valTxt.getText().toString());
                }
            });
            alert.show();
            return;
        }

        if (sendThread != null) {
            return;
        }

        final boolean includeDeviceData = ((CheckBox)findViewById(Id.feedback_include_device_data_checkBox)).isChecked();

        // Only when device data is included: if requestAllPermissions returns false, the runnable
        // calls onSend again, which reads the body and checkbox afresh.
        if (includeDeviceData && ! PermissionHelper.requestAllPermissions(this, PermissionHelper.getPermissionMessages(this), new Runnable() {
            @Override
            public void run() {
                onSend(view);
            }
        })) {
            return;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(ResourceStrings.title_activity_feedback);
        progressDialog.setMessage(getString(ResourceStrings.sending_feedback_));
        // Not cancelable, so the dialog stays up until the send thread, onDestroy or a new dialog
        // replaces it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        sendThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The form views are read from the background thread when the send starts, so
                    // later edits do not change what is sent.
                    EditText emailText = (EditText) findViewById(Id.feedbackEmail);
                    EditText feedbackBodyText = (EditText)findViewById(Id.feedbackBody);
                    String safeBody = feedbackBodyText.getText().toString();
                    EditText subjectText = (EditText) findViewById(Id.subject_text);
                    String subject = subjectText.getText().toString();

                    FeedbackClient feedbackClient = new FeedbackClient();
                    if (feedbackClient.sendFeedback(FeedbackActivity.this,
                            subject,
                            safeBody,
                            emailText.getText().toString(),
                            includeDeviceData)) {

                        // The result is set before the notifier is posted, so the finish called
                        // from the OK button returns RESULT_OK to the caller.
                        FeedbackActivity.this.setResult(RESULT_OK);
                        FeedbackActivity.this.runOnUiThread(new SentNotifier());

                    } else {
                        FeedbackActivity.this.runOnUiThread(new FailureNotifier());
                    }

                } catch (Exception e) {
                    // Any exception is logged and treated like a failed send.
                    Analytics.logException("ex_" + TAG, e);
                    FeedbackActivity.this.runOnUiThread(new FailureNotifier());
                }
                // Clearing sendThread lets the next onSend call start a new send.
                sendThread = null;
                progressDialog.dismiss();
            }
        };
        sendThread.start();
    }
}
