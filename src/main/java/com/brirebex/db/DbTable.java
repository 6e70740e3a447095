/*
 * Lets a table build its schema and migrate it between database versions.
 */
package com.brirebex.db;

import android.database.sqlite.SQLiteDatabase;

public interface DbTable {

    public void create(SQLiteDatabase db);

    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
