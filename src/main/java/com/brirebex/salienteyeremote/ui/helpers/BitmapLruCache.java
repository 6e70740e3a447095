/*
 * Keeps decoded bitmaps in an in-memory least-recently-used cache keyed by URL, and serves as the
 * image cache that Volley's ImageLoader reads and fills. The capacity and each entry's size are
 * both counted in kilobytes, so eviction starts once the summed bitmap kilobytes pass the limit.
 */
package com.brirebex.salienteyeremote.ui.helpers;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(getDefaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /**
     * Returns an eighth of the heap limit in kilobytes; for example, a 256 MB limit is 262144 KB
     * and gives 32768.
     */
    public static int getDefaultCacheSize() {
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;
        return cacheSize;
    }

    protected int getBitmapSize(String key, Bitmap bitmap) {
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return getBitmapSize(key, bitmap);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
