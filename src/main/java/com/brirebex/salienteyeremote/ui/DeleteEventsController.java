/*
 * Asks for a password in a dialog, then deletes a fixed collection of event ids on the server in
 * the background and reports any failure as a message. showDeleteDialog builds the dialog, and its
 * OK button hands the typed password to deleteEvents, which starts a DeleteEventsTask. The task
 * shows the progress bar and blocks touches, calls the events client off the UI thread, then
 * passes the result to onDeleteResponse and restores the screen. Failures go through
 * extractErrorMessage, which reduces the response to a short code, and then showError, which maps
 * that code to a localized message. Subclasses can override onDeleteSucceeded to act on success.
 */
package com.brirebex.salienteyeremote.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.brirebex.salienteye.network.HttpHelper.TextResult;
import com.brirebex.salienteye.network.JsonUtils;
import com.brirebex.salienteye.network.StringUtils;
import com.brirebex.salienteyecommon.ui.green.AlertDialog2;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.salienteyeremote.EventsClient;

import java.util.Collection;

public class DeleteEventsController {

    Activity activity;
    /**
     * May be passed as null; the task then creates a default client and keeps it here for later
     * calls.
     */
    EventsClient eventService;
    /**
     * Optional; when null the task neither shows a spinner nor blocks touches.
     */
    ProgressBar progressBar;

    /**
     * The ids sent for deletion; a null or empty collection makes the task skip the request and
     * return null, which is reported as a generic failure.
     */
    Collection<String> eventIds;

    public DeleteEventsController(Activity activity, ProgressBar progressBar, EventsClient eventService, Collection<String> eventIds) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.eventService = eventService;
        this.eventIds = eventIds;
    }

    public void showDeleteDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        final View v = LayoutInflater.from(activity).inflate(AppResources.LayoutResources.dialog_pass_for_delete, null);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final EditText input = (EditText) v.findViewById(AppResources.IdResources.input);
        builder.setCustomView(v);
        builder.setTitleRes(AppResources.StringResources.delete_events_title);

        builder.setNegativeButtonRes(android.R.string.cancel, null);
        builder.setPositiveButtonRes(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        String pass = input.getText().toString();

                        // Only a non-empty field dismisses the dialog and starts the delete; with
                        // an empty field this handler does nothing.
                        if (input.getText().length() > 0) {
                            dialog.dismiss();
                            deleteEvents(pass);
                        }
                    }
                });

        final AlertDialog2 dialog = builder.create();
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // OK is enabled only once the password has at least four characters, so "abc"
                // keeps it disabled and "abcd" enables it.
                dialog.findViewById(AppResources.IdResources.alert_pos).setEnabled(s.length() >= 4);
            }
        });
        dialog.showSafely(null);

        // The watcher reacts only to edits, so OK is disabled here after the dialog is shown;
        // without this line the button keeps whatever state the dialog gave it until the first
        // keystroke.
        dialog.findViewById(AppResources.IdResources.alert_pos).setEnabled(false);
        // Keeps the soft keyboard open so the password can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Used for non-success responses: reduces the result to an error code and shows the matching
     * message.
     */
    protected void handleResult(TextResult txtRes) {
        String err = extractErrorMessage(txtRes);
        showError(err);
    }

    protected void deleteEvents(String pass) {
        // Guards direct callers, because the dialog's own check covers only its button.
        if (pass == null || pass.isEmpty()) {
            return;
        }

        new DeleteEventsTask(pass).execute();
    }


    /**
     * Routes the task result. A null result, for example when there were no ids to send, shows the
     * generic failure and returns false. Success returns whatever onDeleteSucceeded returns. Any
     * other result goes through handleResult and returns false.
     */
    protected boolean onDeleteResponse(TextResult txtRes, Collection<String> selected) {
        if (txtRes == null) {
            AlertDialogBuilder.showMessageRes(activity, AppResources.StringResources.delete_events_failed);
            return false;
        } else if (txtRes.isSuccess()) {
            return onDeleteSucceeded(selected);
        } else { // handle error
            handleResult(txtRes);
        }

        return false;
    }

    /**
     * Hook for subclasses; the base version only returns true.
     */
    protected boolean onDeleteSucceeded(Collection<String> events) {
        return true;
    }

    /**
     * Picks the most specific text in this order: errorBody, else body; a non-empty err_code found
     * in that text replaces it; else statusMessage; else the status code as text when it is
     * positive; else "". For example, with every text empty and statusCode 500 the result is
     * "500", and with statusCode 0 it is "".
     */
    protected String extractErrorMessage(TextResult txtRes) {
        String response = txtRes.errorBody;
        if (StringUtils.isNullOrEmpty(response)) {
            response = txtRes.body;
        }

        if (!StringUtils.isNullOrEmpty(response)) {
            String errCode = JsonUtils.extractJsonValue(response, "err_code");
            if (!StringUtils.isNullOrEmpty(errCode)) {
                response = errCode;
            }
        }

        if (StringUtils.isNullOrEmpty(response)) {
            response = txtRes.statusMessage;
        }

        if (StringUtils.isNullOrEmpty(response)) {
            if (txtRes.statusCode > 0) {
                response = "" + txtRes.statusCode;
            }
        }

        // Never returns null, so the default branch of showError appends an empty code rather than
        // "null".
        if (response == null) response = "";

        return response;
    }

    /**
     * First maps a known code to a number, then maps the number to a message. Unknown codes,
     * including an empty one, fall to the default branch, which appends the raw code to the
     * generic failure text. Every message except forbidden_access begins with that generic failure
     * text.
     */
    protected void showError(String errCode) {
        String msg;

        // -1 marks an unrecognized code and selects the default branch.
        int err = -1;
        if ("login_required".equals(errCode)) {
            err = 4;
        } else if ("Error_pass_required".equals(errCode)) {
            err = 0;
        } else if ("events_required".equals(errCode)) {
            err = 1;
        } else if ("list_too_big".equals(errCode)) {
            err = 2;
        } else if ("login_expired".equals(errCode)) {
            err = 3;
        } else if ("Error".equals(errCode)) { // unknown error on server
            err = 5;
        } else if ("bad_username_password".equals(errCode)) {
            err = 6;
        } else if ("forbidden_access".equals(errCode)) {
            err = 7;
        }

        switch (err) {
            case 0:
                msg = activity.getString(AppResources.StringResources.delete_events_failed) + ".\n" + activity.getString(AppResources.StringResources.password_required);
                break;
            case 1:
                msg = activity.getString(AppResources.StringResources.delete_events_failed) + ".\n" + activity.getString(AppResources.StringResources.failed_to_get_events_to_delete);
                break;
            case 2:
                msg = activity.getString(AppResources.StringResources.delete_events_failed) + ".\n" + activity.getString(AppResources.StringResources.errmsg_too_many_events_to_delete);
                break;
            case 3:
                msg = activity.getString(AppResources.StringResources.delete_events_failed) + ".\n" + activity.getString(AppResources.StringResources.session_expired_please_login);
                break;
            case 4:
                msg = activity.getString(AppResources.StringResources.delete_events_failed) + ".\n" + activity.getString(AppResources.StringResources.login_required);
                break;
            case 5: // Error
                msg = activity.getString(AppResources.StringResources.delete_events_failed) + ".\n" + activity.getString(AppResources.StringResources.unknown_server_error_please_contact) + " support@mail.example";
                break;
            case 6: // bad_username_password
                msg = activity.getString(AppResources.StringResources.delete_events_failed) + ".\n" + activity.getString(AppResources.StringResources.bad_username_or_password);
                break;
            case 7: // forbidden_access
                msg = activity.getString(AppResources.StringResources.some_events_were_not_deleted_you_may_only_delete_your_own_events);
                break;
            default:
                msg = activity.getString(AppResources.StringResources.delete_events_failed) + ".\n" + errCode;
        }
        AlertDialogBuilder.showMessage(activity, msg);
    }

    /**
     * A new instance is made for each delete because an AsyncTask can run only once; each instance
     * holds the password typed for that call.
     */
    private class DeleteEventsTask extends AsyncTask<Void, Void, TextResult> {

        String password;

        public DeleteEventsTask(String password) {
            this.password = password;
        }

        protected TextResult doDelete(Void... prms) {
            // Runs on the background thread; without ids it sends nothing and returns null.
            if (eventIds != null && !eventIds.isEmpty()) {

                if (eventService == null) eventService = new EventsClient();
                return eventService.deleteEvents(activity, eventIds, password);
            }

            return null;
        }

        /**
         * Runs on the UI thread after the request. The result is handled first. The progress bar
         * is then hidden and touches re-enabled, but only when a progress bar was given, which
         * matches onPreExecute.
         */
        protected void onDeleteFinished(TextResult txtRes) {
            onDeleteResponse(txtRes, eventIds);

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

        @Override
        protected TextResult doInBackground(Void... params) {
            return doDelete(params);
        }

        @Override
        protected void onPostExecute(TextResult res) {
            onDeleteFinished(res);
        }

        @Override
        protected void onPreExecute() {
            // Blocks touches on the whole window until onDeleteFinished clears the flag; both
            // steps are skipped when there is no progress bar.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }

    }
}
