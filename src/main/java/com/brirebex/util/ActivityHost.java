/*
 * Lets a LifecycleListener register with whatever owns an Activity, and reach that Activity.
 */
package com.brirebex.util;

import android.app.Activity;

public interface ActivityHost {

    void addListener(LifecycleListener listener);


    void removeListener(LifecycleListener listener);


    Activity getActivity();
}
