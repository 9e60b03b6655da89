/*
 * Other ways to set the wallpaper: the chooser is always offered, the system picker only where an
 * activity resolves it.
 */
package com.peltarel.photos;

import android.app.Activity;
import android.content.Intent;

/**
 * Ways to set the wallpaper besides the app's own: the "set as" chooser and the system's picker.
 */
public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /** The ACTION_ATTACH_DATA chooser exists on every supported platform. */
    public static boolean isChooserSupported() {
        return true;
    }

    /** True where the system's own wallpaper picker resolves. */
    public static boolean hasFallback() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void showFallback(Activity activity) {
        // Call only when hasFallback() is true; with nothing to resolve it, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
