/*
 * Formats data for the analytics code: a throwable's full stack trace as a string, and a key/value
 * list as a JSONObject.
 */
package com.brirebex.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {


    /**
     * Prints the trace, including any causes, into an in-memory writer and returns the text.
     */
    public static String getStackTraceString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }

    /**
     * Uses the same pairing rules as Analytics.joinPairs: null becomes "null", each text is cut to
     * 1024 characters and a trailing unpaired key is ignored. A repeated key keeps its last value.
     * On a JSONException, the pairs added so far are returned.
     */
    public static JSONObject toJsonPairs(String... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                String key = pairs[i] == null ? "null" : (pairs[i].length() <= Analytics.MAX_EVENT_TEXT_LENGTH ? pairs[i]
                        : pairs[i].substring(0, Analytics.MAX_EVENT_TEXT_LENGTH));
                String value = pairs[i + 1] == null ? "null" : (pairs[i + 1].length() <= Analytics.MAX_EVENT_TEXT_LENGTH ? pairs[i + 1]
                        : pairs[i + 1].substring(0, Analytics.MAX_EVENT_TEXT_LENGTH));
                json.put(key, value);
            }
        } catch (JSONException e) {
        }
        return json;
    }
}
