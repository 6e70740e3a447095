/*
 * Builds a SimpleAdapter for menu rows from a string-array resource of names and a parallel typed
 * array of icon drawables, dropping the upgrade-to-pro entry on devices older than Gingerbread.
 * Once a positive height is set, getView spreads that height evenly across the rows that are not
 * hidden and collapses the hidden ones.
 */
package com.brirebex.salienteyecommon.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.brirebex.salienteyecommon.AppResources.Drawable;
import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.AppResources.ResourceStrings;
import com.brirebex.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuAdapter extends SimpleAdapter {
	private int height = 0;

	public static MenuAdapter createMenuAdapter(Context context, int nameRes, int iconRes) {
		ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		String[] from = new String[] { "NAME", "ICON" };
		int[] to = new int[] { Id.helptext, Id.helpicon };

		Resources resources = context.getResources();
		String[] names = resources.getStringArray(nameRes);
		TypedArray icons = resources.obtainTypedArray(iconRes);

		String upgradeItemName = context.getString(ResourceStrings.menuitem_upgradetopro);
		for (int i = 0; i < names.length; i++) {
			// An item is kept unless it is the upgrade entry and the device is below Gingerbread.
			if (!names[i].equals(upgradeItemName) || !DeviceUtils.isSdkBelow(Build.VERSION_CODES.GINGERBREAD)) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("NAME", names[i]);
				// The icon index follows the unfiltered name index, so skipping an item never
				// shifts later icons; a missing icon falls back to the half-star drawable.
				item.put("ICON", icons.getResourceId(i, Drawable.greentheme_rate_star_big_half_holo_dark));
				items.add(item);
			}
		}

		// The TypedArray must be recycled once read, which is why all icon IDs are copied into the
		// maps first.
		icons.recycle();

		return new MenuAdapter(context, items, Layout.menu_item, from, to, iconRes);
	}

	private List<? extends Map<String, ?>> items;

	private Context context;

	/**
	 * Positions whose row is collapsed; they are also left out of the divisor when sharing the
	 * height.
	 */
	private Set<Integer> hiddenPositions = new HashSet<Integer>();

	public MenuAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int iconRes) {
		super(context, data, resource, from, to);
		this.context = context;
		this.items = data;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		View mainV = v.findViewById(Id.item_main);
		if (mainV != null) {
			// With the default height of 0, rows keep their layout height and visibility
			// untouched.
			if (height > 0) {
				if (hiddenPositions.contains(position)) {
					mainV.setVisibility(View.GONE);
				} else {
					mainV.setVisibility(View.VISIBLE);
					// The height is split among visible rows, e.g. 600 px with 5 items and 1
					// hidden gives each row a minimum of 150 px.
					mainV.setMinimumHeight(height / (getCount() - hiddenPositions.size()));
				}
			}
		}
		return v;
	}
}
