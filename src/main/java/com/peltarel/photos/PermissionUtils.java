/*
 * Checks and requests write-external-storage access; the answer comes back to the activity's
 * onRequestPermissionsResult with STORAGE_REQUEST.
 */
package com.peltarel.photos;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The storage permission that saving a wallpaper copy needs.
 */
public final class PermissionUtils {
    /** The request code that the screens' onRequestPermissionsResult reads. */
    public static final int STORAGE_REQUEST = 2;

    private PermissionUtils() {
    }

    public static boolean hasStoragePermission() {
        // Uses the application instance, so it works before any screen exists but not before
        // AndromoApplication.onCreate.
        return ContextCompat.checkSelfPermission(AndromoApplication.getInstance(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Runtime permissions exist from API 23. */
    public static boolean canRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void requestPermission(Activity activity) {
        // The system shows its own prompt; the result arrives later, not as this call's return.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
    }
}
