/*
 * Builds the main navigation drawer's seven entries and handles taps on them. Each tap opens a
 * screen, Facebook or feedback, usually logging an analytics event first. The Salient Eye entry
 * instead looks for the companion app through a chain of fallbacks. The drawer is closed after
 * every tap, whether or not the id matched an entry.
 */
package com.brirebex.salienteyeremote.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

import com.brirebex.salienteye.payments.SalientEyePurchaseActivity;
import com.brirebex.salienteyecommon.BaseApplication;
import com.brirebex.salienteyecommon.ui.AdvocateMenuListener;
import com.brirebex.salienteyecommon.ui.FaqActivity;
import com.brirebex.salienteyecommon.ui.FeedbackActivity;
import com.brirebex.salienteyecommon.ui.TosActivity;
import com.brirebex.salienteyeremote.R;
import com.brirebex.ui.DrawerMenuListener;
import com.brirebex.ui.MenuAdapter;
import com.brirebex.util.Analytics;
import com.brirebex.util.AppContext;
import com.brirebex.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MainDrawerMenu extends DrawerMenuListener {

    public MainDrawerMenu(Activity activity, DrawerLayout drawerLayout) {
        super(activity, buildMenuItems(), drawerLayout);
    }

    /**
     * Static because it runs as an argument to the super constructor, before the instance exists.
     * Each item pairs a title string resource with an icon.
     */
    private static List<MenuAdapter.MenuItem> buildMenuItems() {
        List<MenuAdapter.MenuItem> items = new ArrayList<>();

        items.add(new MenuAdapter.MenuItem(R.string.menuitem_salienteye_app, R.drawable.eye_remote_on_icon));
        items.add(new MenuAdapter.MenuItem(R.string.menuitem_events, R.drawable.icon_events));
        items.add(new MenuAdapter.MenuItem(R.string.menuitem_purchase, R.drawable.subscribe));
        items.add(new MenuAdapter.MenuItem(R.string.menuitem_faq, R.drawable.faq_idle));
        items.add(new MenuAdapter.MenuItem(R.string.menuitem_terms_of_service, R.drawable.terms_idle));
        items.add(new MenuAdapter.MenuItem(R.string.menuitem_visit_us_on_facebook, R.drawable.facebook_idle));
        items.add(new MenuAdapter.MenuItem(R.string.menuitem_contact_us, R.drawable.contact_idle));

        return items;
    }

    private void openSalientEye() {
        launchSalientEyeApp();
    }

    /**
     * Tries in order: an activity class registered on the application, launched with CLEAR_TOP;
     * the launch intent of the installed Salient Eye package; its store page through the market
     * scheme; and, if nothing handles that, the same page on the web.
     */
    private void launchSalientEyeApp() {
        Class<?> activityClass = ((BaseApplication) AppContext.getApplication()).activityClass;
        if (activityClass != null) {
            Intent intent = new Intent(activity, activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            if (DeviceUtils.isPackageInstalled(activity, "com.brirebex.salienteye")) {
                Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage("com.brirebex.salienteye");
                // If the package is installed but its launch intent fails to start, control falls
                // through to the store page.
                if (DeviceUtils.startActivitySafely(activity, launchIntent)) {
                    return;
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.brirebex.salienteye"));
            if (!DeviceUtils.startActivitySafely(activity, intent)) {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.brirebex.salienteye"));
                DeviceUtils.startActivitySafely(activity, intent);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is compared with the title resources used in buildMenuItems, not with the
        // position, so the branches do not depend on the order of the items.
        if (id == R.string.menuitem_faq) {
            Analytics.logEvent("_UA_FAQ_Btn_Click");
            activity.startActivity(new Intent(activity, FaqActivity.class));
        } else if (id == R.string.menuitem_salienteye_app) {
            openSalientEye();
        } else if (id == R.string.menuitem_terms_of_service) {
            Analytics.logEvent("_UA_TOS_Btn_Click");
            activity.startActivity(new Intent(activity, TosActivity.class));
        } else if (id == R.string.menuitem_visit_us_on_facebook) {
            Analytics.logEvent("_UA_FB_Btn_Click", "btn location", "main menu");
            AdvocateMenuListener.openFacebook(activity);
        } else if (id == R.string.menuitem_contact_us) {
            Analytics.logEvent("_UA_Feedback_Btn_Click",
                    "btn location", "main menu");
            FeedbackActivity.launch(activity, true);
        } else if (id == R.string.menuitem_purchase) {
            Intent i = new Intent(activity, SalientEyePurchaseActivity.class);
            activity.startActivity(i);
        } else if (id == R.string.menuitem_events) {
            activity.startActivity(new Intent(activity, NewActivityEvents.class));
        }

        // Runs for every tap, including ids that match no branch.
        drawerLayout.closeDrawers();
    }
}
