/*
 * Sizes a decode target in the constructor on the main thread, then in the background reads the
 * asset's bounds, picks a power-of-two sample size, decodes and caches the result under the asset
 * path. onPostExecute shows it only if the view's tag still names that path.
 */
package com.peltarel.photos;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo in the background, down-sampled to the view's size and to the display's
 * texture limits, stores it in the ImageCache and shows it while the view still waits for it.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;
    private final AssetManager assets;
    private final Resources resources;
    private final int targetWidth;
    private final int targetHeight;

    public ThumbnailLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
        assets = view.getContext().getAssets();
        resources = view.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout width if fixed, else the display width, capped by the texture limit: 80 px stays
        // 80, MATCH_PARENT on a 1080 px screen gives 1080.
        targetWidth = Math.min(params != null && params.width > 0 ? params.width : metrics.widthPixels,
                DisplayLimits.maxTextureWidth);
        targetHeight = Math.min(params != null && params.height > 0 ? params.height : metrics.heightPixels,
                DisplayLimits.maxTextureHeight);
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds only: if they can't be read, outWidth and outHeight are -1, the loop is
            // skipped and the second decode's null is returned.
            decode(options);
            options.inSampleSize = 1;
            // Halve while the next halving still covers both targets, or while the image exceeds a
            // texture limit: 4096x3072 for a 1080x1920 target stops at 2, giving 2048x1536.
            while (options.outWidth / (options.inSampleSize * 2) >= targetWidth
                    && options.outHeight / (options.inSampleSize * 2) >= targetHeight
                    || options.outWidth / options.inSampleSize > DisplayLimits.maxTextureWidth
                    || options.outHeight / options.inSampleSize > DisplayLimits.maxTextureHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Cached here, on the worker thread, so the photo is kept even if the view has moved
            // on.
            ImageCache.getInstance(null).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        // Opened fresh for each decode because the bounds pass consumes the stream.
        InputStream stream = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            stream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view may now show another path or already hold a cached drawable; either way
        // its tag no longer matches.
        if (drawable != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
