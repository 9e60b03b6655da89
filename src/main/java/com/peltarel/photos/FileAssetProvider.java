/*
 * Content provider that exposes files packed in the app's assets, addressed by the URI path. The
 * path after the leading slash is the asset name, so a URI with path /dir/photo.jpg opens asset
 * dir/photo.jpg. Both file-open entry points return an AssetFileDescriptor from
 * AssetManager.openFd and turn any IOException into a FileNotFoundException with a localized
 * message. query() reports the name, an optional size, a fixed JPEG type and a data column. The
 * AssetManager is fetched in onCreate and shared by every read; insert, update and delete change
 * nothing, and openFile returns null.
 */
package com.peltarel.photos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves files from the application's assets.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Assigned in onCreate, so every open and query depends on onCreate having run first.
     */
    private AssetManager assets;

    public FileAssetProvider() {
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        return null;
    }

    /**
     * Formats R.string.unable_to_open_file with the URI, using the application instance rather
     * than the provider's own context.
     */
    private static String buildErrorMessage(Uri uriForAsset) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uriForAsset);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        return 0;
    }

    @Override
    public String getType(Uri uri) {


        // Every URI reports JPEG, whatever the asset holds; query uses the same fixed type.
        return "image/jpeg";
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uriForAsset, String mode) throws FileNotFoundException {
        String path = uriForAsset.getPath();
        // Asset names are relative to the assets root, so the leading slash is dropped: "/a/b.jpg"
        // becomes "a/b.jpg".
        String assetPath = path.substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(
                    uriForAsset));
        }

        try {
            // The mode argument is not consulted; assets can only be opened for reading.
            return assets.openFd(assetPath);
        } catch (IOException e) {


            throw new FileNotFoundException(buildErrorMessage(
                    uriForAsset));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uriForAsset, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {

        // mimeTypeFilter and opts are ignored, and the path mapping and error handling match
        // openAssetFile.
        String path = uriForAsset.getPath();
        String assetPath = path.substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(
                    uriForAsset));
        }

        try {
            return assets.openFd(assetPath);
        } catch (IOException e) {


            throw new FileNotFoundException(buildErrorMessage(
                    uriForAsset));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Same path mapping as openAssetFile. Projection, selection and sort order are not
        // consulted, and the cursor always holds exactly one row.
        String filepath = uri.getPath().substring(1);
        long length = 0;
        if (filepath != null) {
            try {
                // The descriptor is opened only to learn the length and is closed right away.
                // openFd throws for assets stored compressed; that exception is swallowed and
                // length stays 0.
                AssetFileDescriptor fd = assets.openFd(filepath);
                if (fd != null) {
                    length = fd.getLength();
                    fd.close();
                }
            } catch (IOException e) {
            }
        }
        // A length of 0 stands for an unknown size, so the SIZE column is dropped rather than
        // reported as 0. The row built below must match whichever column set is chosen here.
        String[] cursorProjection = length == 0 ? new String[]{
                OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA} :
                new String[]{
                        OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(cursorProjection);
        if (length == 0) {
            MatrixCursor.RowBuilder row = cursor.newRow();
            // Both branches use the last path segment as the display name and as the DATA value;
            // for "/a/b.jpg" both are "b.jpg".
            String dataPath = uri.getLastPathSegment();
            row.add(uri.getLastPathSegment());
            row.add("image/jpeg");
            row.add(dataPath);
        } else {
            MatrixCursor.RowBuilder row = cursor.newRow();
            String dataPath = uri.getLastPathSegment();
            row.add(uri.getLastPathSegment());
            // Values are added in the order of cursorProjection: name, size, type, data.
            row.add(length);
            row.add("image/jpeg");
            row.add(dataPath);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // Assets cannot be modified, so no rows are ever reported as updated.
        return 0;
    }

}
