package com.brirebex.salienteyecommon;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.brirebex.salienteyecommon.ui.green.AlertDialogBuilder;

import java.io.File;

/**
 * Where the server and the local files are. The base URLs come from the system properties
 * server.base.url and server.secure.base.url, so a run or a test points the app at its backend.
 */
public class ServerConfig {
    private static final String DEFAULT_URL = "http://localhost:8180/";

    public static String getBaseUrl() {
        return trimSlash(System.getProperty("server.base.url", DEFAULT_URL));
    }

    public static String getSecureBaseUrl() {
        return trimSlash(System.getProperty("server.secure.base.url", DEFAULT_URL));
    }

    /**
     * Every path starts with "/" and is appended as it is, so a trailing "/" is left off here.
     */
    private static String trimSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /**
     * The app's folder on external storage, or in internal storage when there is none; always
     * ends with "/".
     */
    public static String getStoragePath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null || manufacturer == null || model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * Offers a retry; the cancel button, labelled by cancelLabelRes, cancels the dialog.
     */
    public static void showNoInternetDialog(Context context, DialogInterface.OnClickListener retryListener,
                                            DialogInterface.OnCancelListener cancelListener, int cancelLabelRes) {
        AlertDialogBuilder alert = new AlertDialogBuilder(context);
        alert.setMessageRes(AppResources.ResourceStrings.no_internet_connection);
        alert.setPositiveButtonRes(AppResources.ResourceStrings.retry, retryListener);
        alert.setNegativeButtonRes(cancelLabelRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alert.setOnCancelListener(cancelListener);
        alert.show();
    }
}
