/*
 * Binds a list of JSON store items to RecyclerView rows that show a thumbnail, a title and a
 * price, and opens each item's link when its row is tapped. Thumbnails load through a Volley
 * request queue and ImageLoader that the adapter creates, backed by a small in-memory bitmap
 * cache. Items come only through setItems, and each row reads its fields by key at bind time.
 */
package com.brirebex.salienteyecommon.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brirebex.salienteyecommon.AppResources;
import com.brirebex.util.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item is expected to carry the keys image_url, title, price and link; any of them may be
 * missing.
 */
public class StoreListAdapter extends RecyclerView.Adapter {

    private static final String TAG = "d";
    private BaseActivity context;
    RequestQueue requestQueue;
    ImageLoader imageLoader=null;
    /**
     * Starts empty, so the list shows no rows until setItems is called.
     */
    private List<JSONObject> items = new ArrayList<>();

    /**
     * Each adapter owns its own Volley queue and cache, so two adapters share no loaded images.
     */
    public StoreListAdapter(BaseActivity context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // Android's LruCache counts entries by default, so this keeps the 10 most recently
            // used bitmaps regardless of their size.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10);
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }
            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StoreItemViewHolder h=(StoreItemViewHolder)holder;
        final JSONObject item = items.get(position);
        String imageUrl = item.optString("image_url", null);
        if(imageUrl==null){
            // INVISIBLE rather than GONE keeps the row's layout the same width whether or not
            // there is an image.
            h.thumbnail.setVisibility(View.INVISIBLE);
        }
        else {
            h.thumbnail.setVisibility(View.VISIBLE);
            h.thumbnail.setImageUrl(imageUrl, imageLoader);
        }
        String title = item.optString("title", null);
        // If the title or price is absent, binding stops early and the row gets no click handler.
        // A recycled row drops what it showed before, so it keeps no other item's text or link.
        h.titleView.setText(title);
        h.priceView.setText(null);
        h.itemView.setOnClickListener(null);
        if(title==null) return;

        String priceStr = item.optString("price", null);
        if(priceStr==null) return;
        h.priceView.setText(priceStr);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link is read at tap time; without one the user gets a toast instead of an
                // intent.
                String link = item.optString("link", null);
                if(link==null){
                    Toast.makeText(context,"sorry not available yet",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public void setItems(List<JSONObject> items) {
        this.items = items;
    }

    /**
     * Inflates with the parent only for layout params (attachToRoot false), as RecyclerView
     * attaches rows itself.
     */
    static class StoreItemViewHolder extends RecyclerView.ViewHolder {
        NetworkImageView thumbnail;
        TextView titleView;
        TextView priceView;
        public StoreItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(AppResources.Layout.store_list_item, parent, false));
            thumbnail=(NetworkImageView)itemView.findViewById(AppResources.Id.item_image);
            titleView=(TextView)itemView.findViewById(AppResources.Id.item_title);
            priceView=(TextView)itemView.findViewById(AppResources.Id.item_price);
            itemView.setClickable(true);
        }

    }
}
