package com.brirebex.salienteyeremote;

import android.content.Context;

import com.brirebex.db.TableDatabase;

/**
 * The application's database file, holding the RemoteEyes and Events tables.
 */
public class RemoteDatabase extends TableDatabase {

    public RemoteDatabase(Context context) {
        super(context, new RemoteEyesStore(), new EventsStore());
    }

    @Override
    public String getDatabaseName() {
        return "remote.db";
    }

    @Override
    public int getVersion() {
        // At 6 and above JsonTable.upgrade keeps the rows.
        return 6;
    }
}
