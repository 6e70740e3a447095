/*
 * Binds a JSON-backed table named Events to the SQLite database held by the application's table
 * database, which it reaches through the global app context.
 */
package com.brirebex.salienteyeremote;

import android.database.sqlite.SQLiteDatabase;

import com.brirebex.db.JsonTable;
import com.brirebex.salienteyecommon.BaseApplication;
import com.brirebex.util.AppContext;

public class EventsStore extends JsonTable {

    @Override
    protected String getTableName() {
        return "Events";
    }

    @Override
    protected SQLiteDatabase getDatabase() {
        return ((BaseApplication)AppContext.getInstance()).getTableDatabase().getDatabase();
    }
}
