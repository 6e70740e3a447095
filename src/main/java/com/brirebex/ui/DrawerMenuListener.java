/*
 * Base for a navigation drawer's item-click handler. Subclasses supply onItemClick. This class
 * keeps the activity and drawer, and builds from the same items the MenuAdapter that the drawer's
 * list should display.
 */
package com.brirebex.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.widget.AdapterView;

import java.util.List;

public abstract class DrawerMenuListener implements AdapterView.OnItemClickListener {
    protected final Activity activity;
    protected DrawerLayout drawerLayout;
    protected MenuAdapter menuAdapter;

    public DrawerMenuListener(Activity activity, List<MenuAdapter.MenuItem> items, DrawerLayout drawerLayout) {
        this.activity = activity;

        this.drawerLayout = drawerLayout;

        menuAdapter = new MenuAdapter(this.activity, items);
    }

    public MenuAdapter getMenuAdapter() {
        return menuAdapter;

    }
}
