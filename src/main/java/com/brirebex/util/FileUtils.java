/*
 * File and resource readers and writers. They decode text with the platform default charset and
 * pass raw-resource read errors to Analytics. getFileBaseName pulls the bare name out of a path.
 */
package com.brirebex.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class FileUtils {
    private static final String logTag = "h";


    /**
     * Reads the whole file into one buffer sized by its length, then decodes it with the platform
     * default charset.
     */
    public static String readFile(File file) throws IOException {
        RandomAccessFile input = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) input.length()];
        input.readFully(bytes);
        input.close();
        return new String(bytes);
    }


    /**
     * Makes a single read into a 4096-character buffer, so at most 4096 characters come back, and
     * possibly fewer.
     */
    public static String readExternalFile(String filename) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + filename);
        FileInputStream fIn = new FileInputStream(file);
        InputStreamReader isr = new InputStreamReader(fIn);
        char[] inputBuffer = new char[4096];
        int charRead = isr.read(inputBuffer);
        isr.close();
        // An empty file reads -1, which gives "".
        return new String(inputBuffer, 0, Math.max(0, charRead));
    }


    /**
     * Replaces any existing contents, writing the text in the platform default charset.
     */
    public static void writeFile(File file, String contents) throws IOException {
        FileOutputStream output = new FileOutputStream(file);
        output.write(contents.getBytes());
        output.close();
    }


    /**
     * Copies the resource one byte at a time. After an IOException, the error is logged and the
     * bytes read so far are returned.
     */
    public static byte[] readRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            for (int i = inputStream.read(); i != -1; i = inputStream.read()) {
                byteArrayOutputStream.write(i);
            }
            inputStream.close();
        } catch (IOException e) {
            Analytics.logException("ex_" + logTag, e);
        }

        return byteArrayOutputStream.toByteArray();
    }


    public static String readRawResourceAsString(Context context, int resourceId) {
        return new String(readRawResource(context, resourceId));
    }


    /**
     * Takes the part after the last slash or backslash and drops the last extension. "/a/b.c.txt"
     * gives "b.c", and "dir.x/file" gives "file", because a dot before the separator is ignored.
     */
    public static String getFileBaseName(String fullName) {
        if (fullName == null || fullName.length() == 0) {
            return "";
        }
        int index = Math.max(fullName.lastIndexOf("\\"), fullName.lastIndexOf("/"));
        int end = fullName.lastIndexOf('.');
        if (end <= index) {
            end = fullName.length();
        }
        return fullName.substring(index + 1, end);
    }
}
