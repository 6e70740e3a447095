/*
 * Backs a list of events, each held as a JSON object, and keeps a set of selected event ids beside
 * it. Selection is keyed by the event_id field rather than by position and is capped at 99 ids by
 * toggleSelection and selectAll. getView fills each row with the device name, a localized date and
 * time, a thumbnail loaded through the shared image loader, and a background that reflects
 * selection first and the watched flag second. Every change to the selection calls
 * notifyDataSetChanged so the rows are redrawn.
 */
package com.brirebex.salienteyeremote.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.salienteyeremote.ui.helpers.ImageManager;

import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference; callers that change the list must call notifyDataSetChanged.
     */
    private List<JSONObject> events;
    /**
     * Fetched from ImageManager on the first getView call.
     */
    ImageLoader imageLoader = null;

    /**
     * Holds event ids, not positions; getSelectedIds returns this live set itself.
     */
    private Set<String> selectedIds = new HashSet<String>(1);

    DateFormat dateFormat;
    DateFormat timeFormat;

    public EventListAdapter(Activity activity, List<JSONObject> events) {
        this.activity = activity;
        this.events = events;

        // Both formats follow the device's locale, and the time format also follows its 12/24-hour
        // setting.
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(activity);
        timeFormat = android.text.format.DateFormat.getTimeFormat(activity);
    }

    /**
     * Removes the id if it is already selected; otherwise adds it only while fewer than 99 are
     * selected, so at 99 a click on an unselected row changes nothing. An event without event_id
     * yields a null id, which the HashSet stores like any other value.
     */
    public void toggleSelection(int pos) {
        JSONObject event = events.get(pos);

        if (event == null) return;

        String id = event.optString("event_id", null);
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else if (selectedIds.size() < 99) {
            selectedIds.add(id);
        }

        notifyDataSetChanged();
    }

    public boolean hasSelection() {
        return !selectedIds.isEmpty();
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public boolean isSelected(int position) {

        JSONObject event = events.get(position);

        if (event == null) return false;

        String id = event.optString("event_id", null);

        return selectedIds.contains(id);
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public Set<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Acts as a toggle at the cap: with 99 or more selected it clears everything instead.
     * Otherwise it adds ids in list order until 99 are held, skipping events without event_id, so
     * 150 events with none selected end with the first 99 selected.
     */
    public void selectAll() {
        if (selectedIds.size() >= 99) {
            clearSelection();
            return;
        }

        for (JSONObject event : events) {
            if (selectedIds.size() >= 99) {
                break;
            }

            String id = event.optString("event_id", null);
            if (id != null) {
                selectedIds.add(id);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int location) {
        return events.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView still holds the previous row's content, so every field below is
        // either set or hidden on each call.
        if (convertView == null)
            convertView = inflater.inflate(AppResources.LayoutResources.event_list_item, null);

        if (imageLoader == null) imageLoader = ImageManager.getInstance().getImageLoader();

        final NetworkImageView icon = (NetworkImageView) convertView.findViewById(AppResources.IdResources.event_icon);
        final TextView eyeName = (TextView) convertView.findViewById(AppResources.IdResources.eye_name);

        final TextView eventDate = (TextView) convertView.findViewById(AppResources.IdResources.event_date);

        final JSONObject e = events.get(position);

        String eyeNm = e.optString("device_name", "");
        eyeName.setText(eyeNm);

        long timestamp = e.optLong("timestamp", 0l);
        // A missing or non-positive timestamp hides the date line; other values are read as
        // milliseconds.
        if (timestamp > 0) {
            Date eDate = new Date(timestamp);
            eventDate.setText(dateFormat.format(eDate) + ", " + timeFormat.format(eDate));
            eventDate.setVisibility(View.VISIBLE);
        } else {
            eventDate.setVisibility(View.GONE);
        }

        boolean thumbnailShown = false;
        // getString throws when thumbsprefix is missing; thumbnailShown then stays false and the
        // default image is used.
        if (e.has("thumbnail_pic_name")) {
            try {
                String thumbPath = e.getString("thumbsprefix") + e.optString("thumbnail_pic_name", "");
                icon.setImageUrl(thumbPath, imageLoader);
                thumbnailShown = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (!thumbnailShown) {
            icon.setImageUrl("", imageLoader); // will give default img
        }

        ViewGroup itemView = (ViewGroup) convertView.findViewById(AppResources.IdResources.list_item);
        // The selection colour takes precedence; unselected rows get a selector drawable chosen by
        // the watched flag.
        if (selectedIds.contains(e.optString("event_id"))) {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, AppResources.ColorResources.theme_share_selected_bg));
        } else {
            int bgRes = e.optBoolean("watched", false)
                    ? AppResources.DrawableResources.event_list_selector_unchecked
                    : AppResources.DrawableResources.event_list_selector_checked;
            itemView.setBackgroundResource(bgRes);
        }

        return convertView;
    }

}
