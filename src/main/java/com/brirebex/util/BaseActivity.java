/*
 * Base Activity that passes each lifecycle, key, permission, result, focus and content-view
 * callback on to its registered LifecycleListeners. It also logs start and stop events to
 * Analytics. Static fields shared by every instance follow which activity was resumed last, so
 * that app-level start and stop events fire once. They also run the first-focus hook at most once
 * per process.
 */
package com.brirebex.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import java.util.HashSet;
import java.util.Set;

public class BaseActivity extends Activity implements ActivityHost {
    private static final String logTag = "k";
    /**
     * Static, so only the first window focus in the whole process, in any activity, triggers
     * onFirstFocusIfNeeded.
     */
    private static boolean isFirstFocus = true;
    /**
     * Being a HashSet, this ignores duplicate adds and gives no set order of notification.
     */
    protected Set<LifecycleListener> listeners = new HashSet<>();
    /**
     * Holds the most recently resumed activity; it is null from an app stop until the next resume.
     */
    private static Activity currentActivity;


    /**
     * The change is posted to the UI thread, so this can be called from any thread.
     */
    public void setSwipeRefreshing(final SwipeRefreshLayout swipeRefreshLayout, final boolean refreshing) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }


    @Override
    public void addListener(LifecycleListener l) {
        listeners.add(l);
    }


    @Override
    public void removeListener(LifecycleListener l) {
        listeners.remove(l);
    }


    /**
     * Called on the first window focus once the app context is initialized.
     */
    protected void onFirstFocus() {
    }


    @Override
    public Activity getActivity() {
        return this;
    }


    /**
     * If AppContext is not yet initialized at the first focus, onFirstFocus is skipped and never
     * retried, because isFirstFocus is already cleared.
     */
    protected void onFirstFocusIfNeeded() {
        if (AppContext.isInitialized()) {
            onFirstFocus();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is applied before super.onCreate, so resources loaded during creation use it.
        if (AppContext.locale != null) {
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = AppContext.locale;
            res.updateConfiguration(conf, dm);
        }
        super.onCreate(savedInstanceState);
        for (LifecycleListener listener : listeners) {
            listener.onCreate(savedInstanceState);
        }
        Analytics.initFirebase(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first listener that returns true consumes the key, and the remaining listeners and
        // the default handling are skipped.
        for (LifecycleListener listener : listeners) {
            if (listener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        for (LifecycleListener listener : listeners) {
            listener.onPause();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults); // before listeners called
        for (LifecycleListener listener : listeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        for (LifecycleListener listener : listeners) {
            listener.onResume();
        }
        // A null value means no activity has resumed since launch or the last "_App_stop", so this
        // is an app start. When A opens B, B resumes before A stops, so A's stop finds B current
        // and logs no app stop.
        if (currentActivity == null) {
            Analytics.logEvent("_App_start", "activity", getClass().getSimpleName());
        }
        currentActivity = this; // after listeners
    }


    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
        Analytics.logEvent("_Activity_start", "name", getClass().getSimpleName());
    }


    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
        Analytics.logEvent("_Activity_stop", "name", getClass().getSimpleName());
        // Only the stop of the activity that is current counts as the app leaving the foreground.
        if (this == currentActivity) {
            Analytics.logEvent("_App_stop", "activity", getClass().getSimpleName());
            currentActivity = null; // after listeners
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loss of focus is not passed on to the listeners.
        if (!hasFocus) {
            return;
        }
        if (isFirstFocus) {
            isFirstFocus = false;
            onFirstFocusIfNeeded();
        }
        for (LifecycleListener listener : listeners) {
            listener.onWindowFocusChanged(hasFocus);
        }
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        for (LifecycleListener listener : listeners) {
            listener.onContentViewSet();
        }
    }
}
