/*
 * Wires a two-drawer navigation layout into a hosted activity: a menu list and an advocate list,
 * each with its own click listener, plus toolbar buttons that open the drawers, the user options
 * screen and the store. onContentViewSet must run first, because it looks up and stores the views
 * and listeners that every other method uses. On the first focus gain, the measured content and
 * toolbar heights size the list adapters and the spacer headers, and only then are the adapters
 * attached. The menu key toggles the drawers, and an activity result with one set code triggers a
 * login check through the subclass session.
 */
package com.brirebex.salienteyecommon.ui.green;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.LoginController;
import com.brirebex.salienteyecommon.PermissionHelper;
import com.brirebex.salienteyecommon.ui.AdvocateMenuListener;
import com.brirebex.salienteyecommon.ui.StoreActivity;
import com.brirebex.salienteyecommon.ui.UserOptionsActivity;
import com.brirebex.ui.DrawerMenuListener;
import com.brirebex.util.ActivityHost;
import com.brirebex.util.Analytics;
import com.brirebex.util.LifecycleListener;

public abstract class DrawerBaseActivity extends LifecycleListener {

    private ListView menuList;
    private ListView advocateList;
    private DrawerLayout drawerLayout;
    private RelativeLayout contentContainer;
    private View toolbarContainer;
    /**
     * Set once the headers and adapters are attached, so later focus gains leave the lists alone;
     * without it each focus gain would stack another spacer header on each list.
     */
    private boolean headersAdded = false;
    /**
     * Layout ids given by the subclass through the constructor and resolved in onContentViewSet.
     */
    protected int menuListResId;
    protected int advocateListResId;
    protected int drawerLayoutResId;
    /**
     * Both listeners are created in onContentViewSet and also supply the adapters that
     * onWindowFocusChanged attaches to the lists.
     */
    DrawerMenuListener drawerHelper;
    AdvocateMenuListener advocateMenuListener;

    public DrawerBaseActivity(ActivityHost host,
                              int menuListResId,
                              int advocateListResId,
                              int drawerLayoutResId) {
        super(host);
        this.menuListResId = menuListResId;
        this.advocateListResId = advocateListResId;
        this.drawerLayoutResId = drawerLayoutResId;
    }

    /**
     * Called once from onContentViewSet after the drawer layout is found; the returned listener
     * handles menu list clicks and provides that list's adapter.
     */
    public abstract DrawerMenuListener createDrawerHelper(Activity activity, DrawerLayout drawerLayout);
    public abstract LoginController getSession();
    public abstract void onLoginRequired();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any request returning this code leads to a login
        // check; a null session skips it, and onLoginRequired fires only while the session is not
        // logged in.
        if (resultCode == 4453479) {
            LoginController session = getSession();
            if (session != null) {
                if (!session.isLoggedIn()) {
                    onLoginRequired();
                }
            }
        }
    }

    public void onUserOptions(final View view) {
        // When requestAllPermissions returns false, the options screen is not started. The Runnable
        // calls back into this method, which checks permissions again before starting it.
        if (!PermissionHelper.requestAllPermissions(host, PermissionHelper.getPermissionMessages(activity), new Runnable() {
            @Override
            public void run() {
                onUserOptions(view);
            }
        }))
            return;
        // Started for a result with request code 15915, so its return passes through
        // onActivityResult above.
        Intent i = new Intent(activity, UserOptionsActivity.class);
        activity.startActivityForResult(i, 15915);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus does nothing; the setup below reads views stored by onContentViewSet, which
        // must have run before the first focus gain.
        if (!hasFocus)
            return;
        if (!headersAdded) {
            // Both heights come from the measure calls in onContentViewSet; the content height
            // sizes both adapters, and the toolbar height becomes each header's minimum height so
            // the first rows start below the toolbar.
            int contentHeight = contentContainer.getMeasuredHeight();
            int headerHeight = toolbarContainer.getMeasuredHeight();
            Analytics.logInfo("NewMain", "Height: " + contentHeight);
            headersAdded = true;
            advocateMenuListener.getMenuAdapter().setHeight(contentHeight);
            drawerHelper.getMenuAdapter().setListHeight(contentHeight);
            // Controls vertical position of ListView content
            View menuHeader = LayoutInflater.from(activity).inflate(Layout.list_header, null);
            // One header layout serves both lists: the menu copy hides its advocate part and the
            // advocate copy hides its menu part.
            menuHeader.findViewById(Id.header_advocate).setVisibility(View.GONE);
            menuHeader.setMinimumHeight(headerHeight);

            View advocateHeader = LayoutInflater.from(activity).inflate(Layout.list_header, null);
            advocateHeader.findViewById(Id.header_menu).setVisibility(View.GONE);
            advocateHeader.setMinimumHeight(headerHeight);

            // The headers are not selectable and are added before each adapter is set, so each
            // list has its header from the moment it gets data.
            menuList.addHeaderView(menuHeader, null, false);
            advocateList.addHeaderView(advocateHeader, null, false);
            advocateList.setAdapter(advocateMenuListener.getMenuAdapter());
            menuList.setAdapter(drawerHelper.getMenuAdapter());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_MENU: // When hardware menu button is pressed
                // With both side drawers closed the menu drawer opens; if either is open, all
                // close, and the key is consumed in both cases.
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT) &&
                    !drawerLayout.isDrawerOpen(Gravity.RIGHT))
                    drawerLayout.openDrawer(menuList);
                else
                    drawerLayout.closeDrawers();
                return true;
        }
        // Keys other than menu go to the parent handling unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onContentViewSet() {
        // Uses the ids given to the constructor; the calls that follow assume each id exists in
        // the content view just set.
        menuList = (ListView)activity.findViewById(menuListResId);
        advocateList = (ListView) activity.findViewById(advocateListResId);
        drawerLayout = activity.findViewById(drawerLayoutResId);
        drawerHelper = createDrawerHelper(activity, drawerLayout);
        advocateMenuListener = new AdvocateMenuListener(activity);
        menuList.setOnItemClickListener(drawerHelper);
        advocateList.setOnItemClickListener(advocateMenuListener);
        drawerLayout.setEnabled(false);
        contentContainer = activity.findViewById(Id.content_container);
        // Measured here so that onWindowFocusChanged can read measured heights later.
        contentContainer.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
        toolbarContainer = activity.findViewById(Id.toolbar_container);
        toolbarContainer.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
        menuList.setDivider(null);
        advocateList.setDivider(null);
        // Each of the four toolbar buttons is optional; a layout that lacks one simply gets no
        // listener for it.
        ImageButton ib = (ImageButton)activity.findViewById(Id.menuButtonNew);
        if (ib != null) {
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenu(view);
                }
            });
        }
        ib = (ImageButton)activity.findViewById(Id.advocateButtonNew);
        if (ib != null) {
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAdvocate(view);
                }
            });
        }
        ib = (ImageButton)activity.findViewById(Id.userOptionsButtonNew);
        if (ib != null) {
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserOptions(view);
                }
            });
        }
        ib = activity.findViewById(Id.storeButton);
        if (ib != null) {
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStoreBtn(view);
                }
            });
        }
    }

    /**
     * True when either side drawer is open, matching the check the menu key uses.
     */
    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.LEFT) || drawerLayout.isDrawerOpen(Gravity.RIGHT);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    /**
     * Logs the click event before opening the advocate drawer.
     */
    public void onAdvocate(View v) {
        Analytics.logEvent("_UA_Advocate_Btn_Click", new String[0]);
        drawerLayout.openDrawer(advocateList);
    }

    public void onMenu(View view) {
        drawerLayout.openDrawer(menuList);
    }

    /**
     * Logs the click, then starts the store without expecting a result, unlike the options screen.
     */
    public void onStoreBtn(View view) {
        Analytics.logEvent("_UA_Store_Btn_Click", new String[0]);
        Intent i = new Intent(activity, StoreActivity.class);
        activity.startActivity(i);
    }
}
