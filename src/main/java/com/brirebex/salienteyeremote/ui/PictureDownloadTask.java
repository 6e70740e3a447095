/*
 * onPreExecute, holding the Eye's lock, marks the task busy and shows a downloading status.
 * doInBackground builds the destination path, downloads the file and records a string resource for
 * the failure reason. onPostExecute, holding the same lock, detaches the task from the Eye. It
 * then either stores the saved path on the Eye and calls onDownloadSucceeded with the Eye's list
 * position, or calls onDownloadFailed with the recorded reason. Subclasses supply the three
 * abstract callbacks.
 */
package com.brirebex.salienteyeremote.ui;

import android.os.AsyncTask;

import com.brirebex.salienteyecommon.ServerConfig;
import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.salienteyeremote.FileDownloader;
import com.brirebex.util.AppContext;
import com.brirebex.util.Analytics;

import java.util.Calendar;
import java.util.Locale;

/**
 * Downloads one picture URL to a JPEG named by the current time under the app storage path.
 * Subclasses report status and results through the Eye.
 */
public abstract class PictureDownloadTask extends AsyncTask<String, Void, String> {
    /**
     * Static and filled on first use, so all tasks share one directory for the life of the
     * process; assigning it beforehand replaces the default.
     */
    public static String downloadDir = null;

    Eye eye;
    /**
     * Written on the background thread and read in onDownloadFinished; it stays -1 when no reason
     * was recorded, for example when the downloader returns false.
     */
    int errorResId = -1;

    private static final String TAG = "b";
    boolean isDownloading;

    public PictureDownloadTask(Eye eye) {
        this.eye = eye;
    }

    protected String downloadPicture(String... params) {
        try {
            if (downloadDir == null) {
                downloadDir = ServerConfig.getStoragePath(AppContext.getContext()) + "Remote/received_images/";
            }

            // Names the file by the current time in milliseconds; Locale.US keeps the digits in
            // ASCII whatever the device locale is.
            String dest = String.format(Locale.US, "%s%d.jpg", downloadDir, Calendar.getInstance().getTimeInMillis());

            // Input that does not start with http is treated as a server response rather than a
            // URL and reported as an upload failure.
            if (params[0].startsWith("http")) {
                Analytics.logInfo("DownloadTask", "download started");
                boolean ok = FileDownloader.download(params[0], dest);
                Analytics.logInfo("DownloadTask", "download successful");
                return ok ? dest : null;
            } else {
                Analytics.reportSafeError("er_picture", "Response was " + params[0], TAG);
                errorResId = AppResources.StringResources.failed_to_upload_image;
                return null;
            }
        } catch (Exception e) {
            // An exception after cancellation records no error reason.
            if (!isCancelled()) {
                Analytics.logException("ex_picture", e);
                errorResId = AppResources.StringResources.failed_to_download_image;
            }
        } finally {
            isDownloading = false;
        }

        return null;
    }

    protected abstract void onDownloadSucceeded(int idx);

    abstract protected void showStatus(Eye eye, int resId);

    protected void onDownloadFinished(String result) {

        synchronized (eye) {
            isDownloading = false;
            eye.imageTask = null;

            // The Eye's task slot is cleared before this check, so a cancelled task still detaches
            // itself.
            if (this.isCancelled()) return;

            if (result == null) {
                onDownloadFailed(errorResId);
                return;
            }
            eye.imagePath = result;
            onDownloadSucceeded(eye.listPosition);
        }
    }

    protected abstract void onDownloadFailed(int errId);

    @Override
    protected String doInBackground(String[] params) {
        return downloadPicture(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onDownloadFinished(result);
    }

    @Override
    protected void onPreExecute() {
        synchronized (eye) {
            isDownloading = true;
            showStatus(eye, AppResources.StringResources.downloading_picture);
        }
    }
}
