/*
 * Adapts a list of menu items, each a string resource with an icon, to rows of the menu_item
 * layout. It can stretch the rows so that the visible ones share a given list height. The id of
 * each item also serves as its title resource and as the adapter's item id.
 */
package com.brirebex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.brirebex.util.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuAdapter extends SimpleAdapter {
		static final String[] FROM_KEYS = new String[] {"NAME", "ICON"};
		static final int[] TO_IDS = new int[]{R.id.helptext, R.id.helpicon};
		
		private Context context;
		private int listHeight = 0;
		private final List<MenuItem> items;
		private Set<Integer> hiddenIds = new HashSet<Integer>();
		
		public MenuAdapter(Context context, List<MenuItem> items) {
			super(context, buildData(context, items), R.layout.menu_item, FROM_KEYS, TO_IDS);
			
			
			this.context = context;
			this.items = items;
		}
		
		/**
		 * Each map uses the FROM_KEYS names, so NAME fills the helptext view and ICON fills the
		 * helpicon view; the title is resolved to a string once, here.
		 */
		public static ArrayList<Map<String, Object>> buildData(Context context, List<MenuItem> items) {
			ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for(MenuItem item : items) {
				Map<String, Object> map = new HashMap<String, Object>();
		        map.put("NAME", context.getString(item.titleRes));
		        map.put("ICON", item.iconRes);
		        data.add(map);
			}
			
			return data;
		}
		
		/**
		 * A height of 0 or less leaves the row heights untouched in getView.
		 */
		public void setListHeight(int listHeight) {
			this.listHeight = listHeight;
		}
		
		@Override
		public long getItemId(int position) {
			return items.get(position).id;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Now let's adjust the height manually
			View mainContainer = view.findViewById(R.id.item_main);
			
			if(mainContainer != null && listHeight > 0) {
				int itemId = (int) getItemId(position);
				if(this.hiddenIds.contains(itemId)) {
					mainContainer.setVisibility(View.GONE);
				} else {
					mainContainer.setVisibility(View.VISIBLE);
					// Visible rows split the height evenly: a height of 600 across 5 items with 1
					// hidden gives each visible row a minimum of 150.
					mainContainer.setMinimumHeight(listHeight / (this.getCount() - this.hiddenIds.size()));
				}
			}
			
			return view;
		}

		public static class MenuItem {
			public int id;
			public int iconRes;
			public int titleRes;

			public MenuItem(int id, int iconRes) {
					this.id = id;
					this.titleRes = id;
					this.iconRes = iconRes;
			}

		}
}
