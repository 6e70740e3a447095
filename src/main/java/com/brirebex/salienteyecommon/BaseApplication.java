/*
 * Application base that subclasses complete with app-specific facts: login and push support, the
 * database, the name and the icon. On creation it sets the default and monospace fonts, starts the
 * setup service, registers a receiver for connectivity changes and initialises Firebase analytics.
 * The receiver is unregistered on terminate.
 */
package com.brirebex.salienteyecommon;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brirebex.db.TableDatabase;
import com.brirebex.salienteyecommon.me.SetUpService;
import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;
import com.brirebex.util.FontUtils;

public abstract class BaseApplication extends AppContext {
    public static int retryCount = 0;
    public Class<?> activityClass = null;
    public String defaultText = "";
    public String fallbackText = "";

    public abstract boolean hasLogin();

    public abstract boolean hasPushNotifications();

    public abstract TableDatabase getTableDatabase();

    public int getMinVersion() {
        return 10;
    }

    public abstract String getAppName();

    public abstract int getIconRes();

    private ReloadReceiver reloadReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        // establish default font
        FontUtils.overrideTypeface(this, "DEFAULT", "fonts/opensans-light.ttf");
        FontUtils.overrideTypeface(this, "MONOSPACE", "fonts/opensans-light.ttf");

        // start the setup service
        SetUpService.start(getInstance());

        // listen for network changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Kept in a field so that onTerminate unregisters the same instance that was registered
        // here.
        reloadReceiver = new ReloadReceiver();
        registerReceiver(reloadReceiver, filter);

        Analytics.initFirebase(this);
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(reloadReceiver);
        super.onTerminate();

    }

    /**
     * Returns null by default, meaning the activity gets no callbacks. Subclasses may return one
     * per activity.
     */
    public ActivityCallbacks createCallbacks(Activity activity) {
        return null;
    }
}
