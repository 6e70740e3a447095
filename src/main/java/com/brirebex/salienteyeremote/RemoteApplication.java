package com.brirebex.salienteyeremote;

import android.app.Activity;

import com.brirebex.db.TableDatabase;
import com.brirebex.salienteye.payments.ActionsSubscriberRefresh;
import com.brirebex.salienteyecommon.ActivityCallbacks;
import com.brirebex.salienteyecommon.BaseApplication;
import com.brirebex.salienteyeremote.AppResources.DrawableResources;
import com.brirebex.salienteyeremote.AppResources.StringResources;

/**
 * The remote (viewer) app: it logs a user in and shows the eyes of the account; it receives no
 * push notifications as an eye.
 */
public class RemoteApplication extends BaseApplication {
    private TableDatabase database;

    @Override
    public boolean hasLogin() {
        return true;
    }

    @Override
    public boolean hasPushNotifications() {
        return false;
    }

    /**
     * Opened on first use and kept for the life of the process.
     */
    @Override
    public synchronized TableDatabase getTableDatabase() {
        if (database == null) {
            database = new RemoteDatabase(this);
        }
        return database;
    }

    @Override
    public String getAppName() {
        return getString(StringResources.app_name);
    }

    @Override
    public int getIconRes() {
        return DrawableResources.ic_remote;
    }

    @Override
    public ActivityCallbacks createCallbacks(Activity activity) {
        return new ActionsSubscriberRefresh(activity);
    }
}
