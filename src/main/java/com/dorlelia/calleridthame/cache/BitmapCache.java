/*
 * Keeps bitmaps in one shared least-recently-used cache keyed by string, whose budget is an eighth
 * of the heap limit, counted in kilobytes.
 */
package com.dorlelia.calleridthame.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
    private LruCache<String, Bitmap> cache;
    private static BitmapCache instance;

    private BitmapCache() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Both the budget and sizeOf count kilobytes, so a 256 MB heap limit gives 262144 KB and a
        // budget of 32768 KB.
        final int cacheSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static BitmapCache getInstance() {
        if (instance == null) instance = new BitmapCache();
        return instance;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public void put(String key, Bitmap value) {
        cache.put(key, value);
    }
}
