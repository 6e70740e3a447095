package com.brirebex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brirebex.util.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key/value table of JSON text. key is UNIQUE, so each key holds at most one row.
 */
public abstract class JsonTable implements DbTable {
    private static final String tag = "c";
    protected abstract String getTableName();

    @Override
    public void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS "+getTableName() +" " +
                        "( id INTEGER primary key autoincrement, key Text UNIQUE NOT NULL, json_str TEXT NOT NULL)"
        );
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Below version 6 the table is dropped and rebuilt, discarding its rows. Each step has its
        // own try, so create still runs when the drop fails.
        if (oldVersion < 6) {
            try {
                db.execSQL("DROP TABLE " + getTableName() + ";");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                create(db);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected abstract SQLiteDatabase getDatabase();


    private static ContentValues buildValues(String key, String value){
        ContentValues values=new ContentValues();
        values.put("key", key);
        values.put("json_str", value);
        return values;
    }

    private String[] keyArgs(String key){
        return new String[]{key};
    }

    /**
     * Returns false without writing for a null or empty key or text. replace() swaps out any row
     * with the same key and returns -1 on failure.
     */
    public boolean save(String key, String jsonStr) {
        boolean saved=false;
        if(key==null||key.length()==0||jsonStr==null||jsonStr.length()==0) {
            return saved;
        }
        ContentValues values = buildValues(key, jsonStr);
        long rowId= getDatabase().replace(getTableName(), null, values);
        if(rowId!=-1){
            saved=true;
        }
        return saved;

    }

    /**
     * json must be non-null.
     */
    public boolean save(String key, JSONObject json) {
        return save(key, json.toString());
    }

    /**
     * Retrieve json object
     * @param key the row key
     * @return the stored object, or null if there is none
     * @throws JSONException if the stored text is not valid JSON
     */
    public JSONObject getJson(String key) throws JSONException {
        String jsonStr=getJsonString(key);
        if(jsonStr==null){
            return null;
        }
        return new JSONObject(jsonStr);
    }

    /**
     * Returns -1 for a null or empty key, otherwise the number of rows removed (0 or 1).
     */
    public int deleteByKey(String key) {
       int deleted=-1;
        if(key==null||key.length()==0){
            return deleted;
        }
            deleted = getDatabase().delete(getTableName(), "key=?", keyArgs(key));


        return deleted;
    }

    public int clear() {
        // The "1" clause makes delete() report how many rows it removed, rather than 0.
        return getDatabase().delete(getTableName(), "1" , null);
    }


    /**
     * Returns null when the key is absent. Index 1 is json_str in the projection below.
     */
    public String getJsonString(String key) {
        String[] projection = new String[] {
                "key",
                "json_str"
        };

        Cursor cursor = getDatabase().query(
                getTableName(),  // The table to query
                projection,            // The columns to return
                "key=?",         // The columns for the WHERE clause
                keyArgs(key),     // The values for the WHERE clause
                null,          // don't group the rows
                null,           // don't filter by row groups
                null               // don't sort
        );
        String s=null;
        if(cursor.moveToFirst()){
            s = cursor.getString(1);
        }
        cursor.close();
        return s;

    }


    public int count() {
        // One cursor, closed once it is counted.
        Cursor cursor = queryAll();
        if(cursor==null){
            return 0;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Column 0 (the key) is put under jsonIdField, replacing any field of that name. A row that
     * fails to parse is added as null, so the list has one entry per row.
     */
    public List<JSONObject> getAllJson(String jsonIdField) {
        List<JSONObject> list=new ArrayList<>();
        Cursor cursor=queryAll();
        if(cursor==null){
            return list;
        }
        if(cursor.moveToFirst()) {
            do {
                JSONObject json=null;
                try {
                    json = new JSONObject(cursor.getString(1));
                    if(jsonIdField!=null){
                        json.put(jsonIdField, cursor.getString(0));
                    }
                } catch(JSONException ex){
                    Analytics.reportThrowable(ex.getMessage(), ex);
                }
                list.add(json);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }


    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor queryAll() {
        String[] projection = new String[] {
                "key",
                "json_str"
        };

        Cursor cursor = getDatabase().query(
                getTableName(),  // The table to query
                projection,            // The columns to return
                null,         // The columns for the WHERE clause
                null,     // The values for the WHERE clause
                null,          // don't group the rows
                null,           // don't filter by row groups
                null               // don't sort
        );
        return cursor;
    }
}
