/*
 * Shows a list of event images as clickable thumbnails in a RecyclerView and loads each picture by
 * URL with Glide. Tapping a thumbnail opens OnlineEventImageActivity with the whole list and the
 * tapped position, so that screen can show the image among the others.
 */
package com.brirebex.salienteyeremote.ui.helpers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.salienteyeremote.SEEventImage;
import com.brirebex.salienteyeremote.ui.OnlineEventImageActivity;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<SEEventImage> images;
    private Activity activity;

    public ThumbnailAdapter(Activity activity, ArrayList<SEEventImage> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createThumbnailHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder thumbnail, int i) {
        bindImage((ThumbnailHolder) thumbnail, i);
    }

    /**
     * Glide is tied to the activity's lifecycle. It cancels any earlier load into a recycled
     * ImageView before it starts the new one.
     */
    public void bindImage(ThumbnailHolder thumbnail, int i) {
        SEEventImage image = images.get(i);
        ImageView imageView = thumbnail.thumbnail;
        Glide.with(activity)
                .load(image.getImageUrl())
                .into(imageView);
    }

    public ThumbnailHolder createThumbnailHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(AppResources.LayoutResources.gallery_thumbnail, viewGroup, false);
        return new ThumbnailHolder(view);
    }

    /**
     * Inner rather than static so the click handler can read the adapter's images list and
     * activity.
     */
    public class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;

        public ThumbnailHolder(View view) {
            super(view);

            thumbnail = (ImageView) view.findViewById(AppResources.IdResources.iv_thumbnail);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int pos = getAdapterPosition();
            // -1 is RecyclerView's no-position value, which it returns while the holder's position
            // is unknown, for example during a pending layout after a removal. Clicks in that
            // state are ignored.
            if(pos != -1) {
                SEEventImage image = images.get(pos);

                Intent i = new Intent(activity, OnlineEventImageActivity.class);
                i.putExtra("POS_IN_ARR", pos);
                i.putParcelableArrayListExtra("EVENT_IMAGES_ARR", images);
                activity.startActivity(i);
            }
        }
    }
}
