/*
 * Streams a URL's response body into a file at an absolute path, creating parent directories
 * first. Only an HTTP 200 response is written; any other code throws an IOException whose message
 * carries the code, the status text and the error body when there is one. The finally block
 * releases the streams and the connection on both success and failure paths.
 */
package com.brirebex.salienteyeremote;

import com.brirebex.salienteye.network.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helper for downloading a file.
 */
public class FileDownloader {

    private static final String LOG_TAG = "e";

    /**
     * Returns true on success; every failure is reported by throwing, never by returning false.
     */
    public static boolean download(String urlStr, String absoluteFileName) throws IOException {
        // Make sure the directory exists
        File file = new File(absoluteFileName);
        file.getParentFile().mkdirs();

        URL url = new URL(urlStr);
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            urlConnection = (HttpURLConnection)url.openConnection();
            int responseCode = urlConnection.getResponseCode();

            if (responseCode != HttpURLConnection.HTTP_OK) {
                String errorMsg = "Downloading " +urlStr + " failed, HTTP response code " + responseCode + " - " + urlConnection.getResponseMessage();
                InputStream errorStream = urlConnection.getErrorStream();
                if (errorStream != null) errorMsg += HttpHelper.readStreamAsString(errorStream);
                throw new IOException(errorMsg);
            }

            int contentLength = urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();
            fileOutputStream = new FileOutputStream(absoluteFileName);
            int bufferSize = 8*1024;
            byte[] buffer = new byte[bufferSize];
            int read = 0;
            // Copies in 8 KiB chunks and writes only the count read each time, so a last partial
            // read of 300 bytes writes exactly 300 bytes.
            while ((read = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, read);
            }
            fileOutputStream.close();
            inputStream.close();
        }
        finally {
            if (inputStream != null)
                inputStream.close();
            if (fileOutputStream != null)
                fileOutputStream.close();
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return true;
    }
}
