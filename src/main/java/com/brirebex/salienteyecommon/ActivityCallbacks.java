/*
 * Declares the hooks an activity hands to a per-activity helper: lifecycle events, state queries,
 * result delivery and the end of authentication.
 */
package com.brirebex.salienteyecommon;

import android.app.Activity;
import android.content.Intent;

public interface ActivityCallbacks {
    void onPause();

    boolean isCancelable();

    void onDestroy();

    boolean isEnabled();

    boolean isVisible();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onAuthFinished(Activity activity, boolean res, String msg);
}
