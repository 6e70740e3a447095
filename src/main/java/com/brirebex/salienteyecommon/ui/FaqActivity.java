/*
 * Shows the FAQ as an expandable list built from two string arrays. Each title becomes a group and
 * each answer text becomes a one-item child list. SimpleExpandableListAdapter binds the NAME value
 * of each map to the title or text view of its row layout.
 */
package com.brirebex.salienteyecommon.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaqActivity extends PopUpActivity {

    private ExpandableListView faqList;
    private ExpandableListAdapter expandableAdapter;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showContent(savedInstanceState, AppResources.Layout.faq_dialog, getString(AppResources.ResourceStrings.faq_title), AppResources.Drawable.faq_idle);
        List<Map<String, String>> group = new ArrayList<>();
        List<List<Map<String, String>>> child = new ArrayList<>();

        Resources res = getResources();
        String[] titles = res.getStringArray(AppResources.ArrayRes.faq_titles);
        String[] items = res.getStringArray(AppResources.ArrayRes.faq_text);

        // Groups are added in array order, so group i pairs with child list i; the two arrays must
        // stay aligned by position.
        for(String itemTitle:titles){
            Map<String, String> curGroupMap = new HashMap<>();
            group.add(curGroupMap);
            curGroupMap.put("NAME", itemTitle);
        }
        for(String item:items){
            Map<String, String> curChildMap = new HashMap<>();
            // Each answer gets a list of its own holding just one map, so expanding a title shows
            // a single text row.
            List<Map<String, String>> children = new ArrayList<>();
            children.add(curChildMap);
            child.add(children);
            curChildMap.put("NAME", item);
        }

        faqList = (ExpandableListView)findViewById(AppResources.Id.faq_list);
        // A null divider removes the separator lines between rows.
        faqList.setDivider(null);

        expandableAdapter = new SimpleExpandableListAdapter(
                this,
                group, AppResources.Layout.faq_title, new String[] {"NAME"}, new int[] {AppResources.Id.faqtitle},
                child, AppResources.Layout.faq_text, new String[] {"NAME"}, new int[] {AppResources.Id.faqtext}
        );
        faqList.setAdapter(expandableAdapter);
    }

}
