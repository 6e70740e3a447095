package com.brirebex.salienteyecommon;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirebex.util.Analytics;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the addresses that the server reported as bounced. A report is the server's JSON reply
 * with a "bounced_emails" array of {email, type, timestamp}.
 */
public class BouncedEmailsDbHelper extends SQLiteOpenHelper {
    private static final String TAG = BouncedEmailsDbHelper.class.getSimpleName();
    public static final String DB_NAME = "bounced_emails.db";
    public static final String TABLE = "BouncedEmails";

    public BouncedEmailsDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (email TEXT PRIMARY KEY, type TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores each bounced address of the report, replacing an earlier entry for it. False when the
     * report is missing or cannot be read.
     */
    public boolean processBounceReport(String report) {
        if (report == null) {
            return false;
        }
        try {
            JSONArray bounces = new JSONObject(report).optJSONArray("bounced_emails");
            if (bounces == null) {
                return true;
            }
            SQLiteDatabase db = getWritableDatabase();
            for (int i = 0; i < bounces.length(); i++) {
                JSONObject bounce = bounces.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("email", bounce.getString("email"));
                values.put("type", bounce.optString("type", null));
                values.put("timestamp", bounce.optLong("timestamp", System.currentTimeMillis()));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            return true;
        } catch (Exception e) {
            Analytics.logException("ex_" + TAG, e);
            return false;
        }
    }
}
