/*
 * Opens one writable SQLite database whose schema comes from a list of tables. The constructor
 * stores the tables before it creates the helper, because the helper's create and upgrade
 * callbacks loop over them. It then opens the database at once and keeps the handle that
 * getDatabase returns.
 */
package com.brirebex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brirebex.util.Analytics;

/**
 * A convenience class for {@link android.database.sqlite.SQLiteDatabase}.
 */
public abstract class TableDatabase  {
    private static final String tag = "a";
    protected OpenHelper openHelper;
    protected DbTable[] tables;
    protected SQLiteDatabase database=null;

    private class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context) {
            // Name and version come from subclass overrides called during construction, so they
            // must not depend on subclass fields that are set later.
            super(context, TableDatabase.this.getDatabaseName(), null, getVersion());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            if(tables==null){
                Analytics.reportSafeError("er_sqltable", "no_tables", tag);
                return;
            }
            for(DbTable table:tables){
                table.create(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // With no tables, an upgrade only logs a warning and the old schema stays as it was.
            if(tables!=null&&tables.length!=0) {
                for (DbTable table : tables) {
                    table.upgrade(db, oldVersion, newVersion);
                }
            } else{
                Analytics.logWarning(tag, "er_no_tables");
            }
        }
    }

    public abstract String getDatabaseName();
    public abstract int getVersion();

    public TableDatabase(Context context, DbTable ...tables) {
        this.tables = tables;
        openHelper=new OpenHelper(context.getApplicationContext());
        // Opening here runs onCreate or onUpgrade on the calling thread, so construction can do
        // disk work.
        database = openHelper.getWritableDatabase();
    }

    public SQLiteDatabase getDatabase(){
        return database;
    }
}
