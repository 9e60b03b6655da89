/*
 * One process-wide LruCache of decoded photos, sized to an eighth of the heap; a miss starts a
 * decode task that fills it in the background.
 */
package com.peltarel.photos;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded photos, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap in kilobytes: a 64 MB heap gives 8192 KB.
        int kilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(kilobytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counted in kilobytes to match the budget, plus one so even a tiny bitmap costs
                // something: 160x160 ARGB_8888 is 102400 bytes, so 101.
                return value.getBitmap().getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /** Gives the cached drawable; else starts the task, which fills the cache, and gives null. */
    public BitmapDrawable getBitmap(String key, ThumbnailLoadTask task) {
        BitmapDrawable drawable = cache.get(key);
        if (drawable == null && task != null) {
            // The thread pool lets several photos decode at once; with a null task a miss only
            // returns null.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    void put(String key, BitmapDrawable drawable) {
        cache.put(key, drawable);
    }
}
