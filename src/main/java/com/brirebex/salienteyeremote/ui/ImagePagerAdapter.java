/*
 * Supplies one ViewPager page per event image, each page holding a zoomable photo view over a
 * thumbnail. instantiateItem inflates a page and passes it to bindItem, which starts two Glide
 * loads: the thumbnail straight into its view, and the full image into the photo view, with a
 * spinner shown until that load finishes or fails. destroyItem removes the page view again when
 * the pager drops it.
 */
package com.brirebex.salienteyeremote.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import uk.co.senab.photoview.PhotoView;
import com.brirebex.salienteyeremote.AppResources;
import com.brirebex.salienteyeremote.SEEventImage;

import java.util.ArrayList;

class ImagePagerAdapter extends PagerAdapter {

    private Activity activity;
    /**
     * Shared with the activity; the page count follows its size.
     */
    ArrayList<SEEventImage> images;
    LayoutInflater inflater;

    public ImagePagerAdapter(Activity activity, ArrayList<SEEventImage> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Obtained from the application context, and fetched again for every page.
        inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Not attached here because the PagerAdapter contract has the adapter add the page to the
        // container itself, which happens below.
        final View fragmentView = inflater.inflate(AppResources.LayoutResources.activity_online_image_item, container, false);

        bindItem(position, (RelativeLayout) fragmentView);

        container.addView(fragmentView);

        // The page view itself is the key object that the pager later passes to isViewFromObject
        // and destroyItem.
        return fragmentView;
    }

    public void bindItem(int position, final RelativeLayout fragmentView) {
        final ProgressBar progressBar = (ProgressBar) fragmentView.findViewById(AppResources.IdResources.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        final SEEventImage image = images.get(position);

        final PhotoView photoView = (PhotoView) fragmentView.findViewById(AppResources.IdResources.imageview);
        final ImageView photoThumb = (ImageView) fragmentView.findViewById(AppResources.IdResources.image_thumb);

        // Both loads cache the original downloaded data on disk and show the tv_noise drawable if
        // they fail.
        Glide.with(activity)
                .load(image.getThumbnailUrl())
                .asBitmap()
                .error(AppResources.DrawableResources.tv_noise)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(photoThumb);

        Glide.with(activity)
                .load(image.getImageUrl())
                .asBitmap()
                .error(AppResources.DrawableResources.tv_noise)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, Bitmap>() {
                    // Both callbacks only hide the spinner and return false, so Glide still puts
                    // the bitmap or the error drawable into the view itself.
                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        try {
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception e) {
                            // just return false
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        try {
                            progressBar.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            // just return false
                        }
                        return false;
                    }
                })
                .into(photoView);
    }

    // Removes the page's view from the container.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view matches when it is the page itself or when a view with its id exists inside the
        // page; the cast expects every key to be the RelativeLayout root made in instantiateItem.
        return view == object || view == ((RelativeLayout) object).findViewById(view.getId());
    }

}
