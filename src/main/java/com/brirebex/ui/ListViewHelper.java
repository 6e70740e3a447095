/*
 * Sizes a ListView to the full height of all its rows, so the list itself has nothing left to
 * scroll.
 */
package com.brirebex.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHelper {
    public ListViewHelper() {
    }

    /**
     * Measures every row with no size limit and adds one divider between each pair of rows; three
     * 100px rows with a 2px divider give 300 + 2 * 2 = 304. Returns false without changing
     * anything if the list has no adapter or no layout params yet.
     */
    public static boolean setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if(adapter == null) {
            return false;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        if(params == null) {
            return false;
        }

        int totalHeight = 0;
        int itemCount = adapter.getCount();
        for(int item = 0; item < itemCount; item++) {
            View listItem = adapter.getView(item, null, listView);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        totalHeight += (listView.getDividerHeight() * Math.max(itemCount - 1, 0));

        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();

        return true;
    }
}
