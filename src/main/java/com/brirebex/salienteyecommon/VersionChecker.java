/*
 * Checks for a newer app version. checkForUpdate fetches a version file on a background thread,
 * then on the main thread parses its code and name and, when the code is higher than the installed
 * version code, shows a dialog linking to the store page. The xDrive flag chooses which of two
 * version files is read. Network and parse failures are logged and end the check without any
 * message to the user.
 */
package com.brirebex.salienteyecommon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.brirebex.salienteye.network.HttpHelper;
import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;
import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker {
    private String url;
    /**
     * Used both to build the dialog and to start the store activity.
     */
    private Context context;

    protected static String logTag = "v";

    public VersionChecker(Context context, boolean xDrive) {
        this.context = context;
        this.url = "https://static.updates.example/"
                + (xDrive ? "remote.ver" : "eye.ver");
    }

    public void checkForUpdate() {
        // The network call runs in doInBackground off the main thread, and handleResult runs in
        // onPostExecute on the main thread, where the dialog can be shown.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                return fetchVersion();
            }

            @Override
            protected void onPostExecute(String s) {
                handleResult(s);
            }
        }.execute();
    }

    private String fetchVersion() {
        String data = null;
        try {
            data = HttpHelper.sendRequest(url, "GET", new HashMap<String, String>());
        } catch (Exception ex) {
            Analytics.logException("ex_" + logTag, ex);
        }
        return data;
    }

    protected void handleResult(String result) {
        Analytics.logInfo(logTag, "result = " + result);

        if (result == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(result);
            // getInt and getString throw when code or name is missing, which ends the check
            // without a dialog.
            int code = obj.getInt("code");
            String versionName = obj.getString("name");
            // The version code is read before refreshVersion, so the comparison uses the value
            // held before this refresh.
            int myVersion = AppContext.getVersionCode();
            AppContext.refreshVersion();
            // For example, a server code of 42 against an installed 41 shows the dialog, while an
            // equal or lower code does nothing.
            if (code > myVersion) {
                onUpdateNeeded(code, versionName);
            }
        } catch (JSONException ex) {
            Analytics.logException("ex_" + logTag, ex);
        }
    }

    protected void onUpdateNeeded(int code, String versionName) {
        AlertDialogBuilder alert = new AlertDialogBuilder(context);
        alert.setMessage(context.getString(AppResources.ResourceStrings.please_update_message));
        alert.setPositiveButtonRes(AppResources.ResourceStrings.go_to_store, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + AppContext.getInstance().getPackageName())));
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
