/*
 * Holds one shared Volley request queue, one image loader and the bitmap cache behind that loader,
 * each created on first use. getImageLoader builds the queue first, then the cache, then a loader
 * whose requests decode as RGB_565 and shrink oversized center-crop results before they are cached
 * and delivered. loadImage goes through that loader and puts each returned bitmap into an
 * ImageView, or shows a short toast on error.
 */
package com.brirebex.salienteyeremote.ui.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.brirebex.util.AppContext;

public class ImageManager {
    public static final String TAG = "c";
    private static ImageManager instance;
    BitmapLruCache bitmapCache;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;

    private ImageManager() {
    }

    /**
     * Creates the single instance on the first call; later calls return the same object, so
     * callers share its queue and cache.
     */
    public static ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }

        return instance;
    }

    /**
     * The listener's onResponse can run more than once for one call: first immediately with
     * whatever the cache holds, which may be nothing, and again when the network reply arrives.
     * Each run replaces the view's drawable. The activity supplies the resources for the drawable
     * and the context for the error toast.
     */
    public void loadImage(final ImageView imageView, String url, final Activity activity) {

        getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean b) {
                Bitmap bmp = response.getBitmap();
                BitmapDrawable bitmapDrawable =
                        new BitmapDrawable(activity.getResources(), bmp);
                imageView.setImageDrawable(bitmapDrawable);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, "Error getting image", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Tagging lets a group of queued requests be cancelled together through the queue's cancelAll;
     * TextUtils.isEmpty treats null as empty too.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

        getRequestQueue().add(req);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContext.getContext());
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called for its side effect: it makes sure the requestQueue field is set before the field
        // is handed to the loader below.
        getRequestQueue();
        if (imageLoader == null) {
            final BitmapLruCache cache = getBitmapCache();

            // Overrides request creation so every image is decoded as RGB_565, at two bytes per
            // pixel, and large center-crop results are shrunk before caching.
            imageLoader = new ImageLoader(requestQueue, cache){
                @Override
                protected Request<Bitmap> makeImageRequest(String requestUrl, final int maxWidth, final int maxHeight,
                                                 final ImageView.ScaleType scaleType, final String cacheKey) {
                    return new ImageRequest(requestUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // Scale bitmaps larger than the requested size on both sides down for center-crop views
                            if(maxWidth != 0 && maxHeight != 0 && scaleType == ImageView.ScaleType.CENTER_CROP &&
                                    (response.getWidth() > maxWidth && response.getHeight() > maxHeight)) {
                                // This keeps the aspect ratio and still covers maxWidth x maxHeight,
                                // for the view to crop: 800x600 asked as 200x200 becomes 267x200.
                                float scale = Math.max((float) maxWidth / response.getWidth(), (float) maxHeight / response.getHeight());
                                Bitmap reduced = Bitmap.createScaledBitmap(response, Math.round(response.getWidth() * scale),
                                        Math.round(response.getHeight() * scale), true);
                                // Once the smaller copy exists, the full-size original is no
                                // longer needed, so its pixel memory is released here.
                                response.recycle();
                                response = reduced;
                            }

                            // Hands the final bitmap to the loader, which stores it in the cache
                            // under cacheKey and delivers it to the waiting listeners.
                            onGetImageSuccess(cacheKey, response);
                        }
                    },
                    maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onGetImageError(cacheKey, error);
                        }

                    });

                }
            };
        }

        return imageLoader;
    }

    /**
     * Created once at the default size of an eighth of the heap; the loader keeps using this same
     * instance.
     */
    public BitmapLruCache getBitmapCache() {
        if (bitmapCache == null) {
            bitmapCache = new BitmapLruCache();
        }
        return bitmapCache;
    }

}
