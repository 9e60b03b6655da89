/*
 * Photo index screen that lays out thumbnails of the photos listed in resource arrays as a grid
 * sized to the display. A tap opens a detail screen, and each item's context menu offers wallpaper
 * and share actions. Sharing hands out a content URI served by the asset provider. Setting a
 * wallpaper first needs the storage permission, then copies the asset to the public Pictures
 * folder, finds or inserts its MediaStore row and offers it through a "set as" chooser, with
 * WallpaperManager as a fallback. pendingPosition carries the chosen photo across the permission
 * request. wallpaperPending, set before a wallpaper attempt, lets the receiver registered in
 * onCreate confirm the change with a toast.
 */
package com.peltarel.photos;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery133142 extends AndromoActivity {
    /**
     * Context menu group ids. The item id inside each group is the adapter position, as added in
     * onCreateContextMenu.
     */
    private static final int PHOTO_WALLPAPER_GROUP = 1;
    private static final int PHOTO_SHARE_GROUP = 3;
    /**
     * Request code matched in onRequestPermissionsResult to resume a pending wallpaper action.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST = 2;
    /**
     * Used as the host of the share URIs, so it must equal the authority the asset provider is
     * registered under for those URIs to resolve.
     */
    private static final String FILE_ASSET_PROVIDER_AUTHORITY = "com.peltarel.photos.provider.FileAssetProvider";

    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    /**
     * Filled from OptionsMenuHandler.getScreenIndex on creation, but only while it is still -1.
     */
    int themeIndex = -1;
    /**
     * Read by the rationale dialog's listener when it finally requests the permission; it is set
     * before the dialog is shown.
     */
    int permissionRequestCode;
    private int lastIndex = -1;
    /**
     * Evaluated once when the activity object is constructed, not re-read later.
     */
    private boolean canSetWallpaper = !ShareIntents.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set just before a wallpaper attempt and cleared by the receiver after its toast, or when the
     * attempt fails. While it is false, wallpaper-change broadcasts are ignored.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Static, so every instance of this screen shares one checker.
     */
    private static AndromoActivity.FeatureChecker featureChecker = new AndromoActivity.FeatureChecker();
    /**
     * Both are computed in onCreate, and view holders read thumbnailSize when they are created.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    private int layoutMode = 1; // 0 = linear layout, 1 = grid
    protected RecyclerView.LayoutManager layoutManager;
    /**
     *
     * @param position The position of the photo in the resources of the project.
     * @param isWallpaper  if true, name the copy "wallpaper" with the original extension. If false,
     *                      keep the original file name, or use "image.jpg" if there is none.
     * @return the URI of the file.
     */
    private Uri copyToPictures(int position, boolean isWallpaper) {
        // Returns null when there is no asset for the position. Otherwise it returns the
        // destination URI; if the copy below fails, the partial file is deleted.
        String uriStr = getAssetPath(position);
        if (uriStr != "") {

            Uri uri = Uri.parse(uriStr);
            if (uri != null) {
                // The last segment of the asset path is the file name, for example "sunset.jpg",
                // and the extension keeps its dot: ".jpg".
                String filePart = uri.getLastPathSegment();
                String extension = filePart.substring(filePart.lastIndexOf("."));
                String prefix;
                // For a wallpaper the copy is named wallpaper.jpg, or wallpaper1.jpg,
                // wallpaper2.jpg and so on once earlier names are taken.
                if (isWallpaper) {
                    if (filePart != null && !"".equals(filePart)) {
                        extension = filePart.substring(filePart.lastIndexOf("."));
                        prefix = "wallpaper";
                    } else {
                        // no valid filename? use defaults;
                        prefix = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (filePart != null && !"".equals(filePart)) {
                        prefix = filePart;
                    } else {
                        // no valid filename? use defaults;
                        prefix = "image";
                        extension = ".jpg";
                    }
                }
                String picturesFolderPath;
                File finalImageFile = null;

                File picturesFolderFile;
                // From API 8 the public Pictures directory is requested from the platform; older
                // releases build the same Pictures path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolderFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "" + File.separator + "Photos for Cuji Cam");
                } else {
                    picturesFolderPath = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Photos for Cuji Cam";
                    picturesFolderFile = new File(picturesFolderPath);
                }
                // The mkdirs() result is not checked. If the folder cannot be created, opening the
                // output file throws an IOException, which the catch below handles.
                if (!picturesFolderFile.exists()) {
                    picturesFolderFile.mkdirs();
                }
                picturesFolderPath = picturesFolderFile.getAbsolutePath();
                String destUriStr = null;
                if (picturesFolderPath != null) {
                    // Chooses a name not yet present in the folder, so earlier copies are never
                    // overwritten.
                    destUriStr = uniqueFileUri(picturesFolderPath, prefix, extension);
                }
                Uri destUri = null;
                if (destUriStr != null) {
                    destUri = Uri.parse(destUriStr);

                    if (destUri != null) {
                        finalImageFile = new File(destUri.getPath());
                    }
                }

                if (finalImageFile != null) {
                    try {
                        AssetManager assets = this.getResources().getAssets();

                        // openFd takes the asset-relative path, not the parsed URI.
                        AssetFileDescriptor fd = assets.openFd(uriStr);
                        copyStream(fd, finalImageFile);
                        // The scanner broadcast asks MediaStore to index the new file.
                        // setAsWallpaper queries for it right after, and inserts a row itself if
                        // the file is not indexed yet.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        // The partial file is deleted, so setAsWallpaper finds no file to offer.
                        e.printStackTrace();
                        finalImageFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }

                // Returned even when the copy failed and the file was deleted, so callers must
                // check that the file exists before using it.
                return destUri;
            }
        }
        return null;
    }

    /**
     * Get the full path of the URI of the photo at the specified index.
     *
     * @param index The position in the photo array of interest.
     * @return String URI of the photo.
     */
    private String getAssetPath(int index) {
        String baseURIStr = "Gallery133142/gallery_760318_622244_133142/";
        String aPhotoFile;
        // This array's order defines the photo positions used by this screen, and an index past
        // its end throws ArrayIndexOutOfBoundsException.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery133142_photo_files);
        aPhotoFile = photoFiles[index];
        if (aPhotoFile != "") {
            // The result is relative to the assets root: the base folder followed by the entry,
            // for example ".../sunset.jpg".
            return baseURIStr + aPhotoFile;

        } else
            return "";
    }

    /**
     * Find a photo file that does not already exist in the directory
     * specified.
     * @param path The directory to look for the file. It must exist and it should exist before calling
     *             this method.
     * @param prefix The first part of the text to construct the filename. This is the "prefix".
     * @param suffix The extension, including the dot.
     * @return The file URI of the non-existent file we need to construct. Ready to use to create a new file.
     */
    private static String uniqueFileUri(String path, String prefix, String suffix) {

        String test_file_name = prefix + suffix;
        File test_file = new File(path, test_file_name);
        // Numbering starts at 1 and is placed right after the prefix. With wallpaper.jpg and
        // wallpaper1.jpg present, the result ends in wallpaper2.jpg.
        int count = 0;
        while (test_file.exists()) {
            count++;
            test_file_name = prefix + count + suffix;
            test_file = new File(path, test_file_name);
        }
        return "file://" + path + File.separator + test_file_name;
    }

    private static void copyStream(AssetFileDescriptor fds, File targetFile) throws IOException {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            // Copies in 8 KB chunks until read() returns -1 at the end of the asset.
            byte[] buffer = new byte[8192];
            bis = new BufferedInputStream(fds.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(targetFile));
            int count;
            while ((count = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }

        } catch (IOException e) {
            // Logged and rethrown so copyToPictures can delete the partial file and show its
            // failure message.
            e.printStackTrace();
            throw e;

        } finally {
            // Closing the output stream flushes its buffer, so a write error can surface here and
            // is also passed on to the caller.
            try {
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Attempt to set the photo at the specified position as the wallpaper
     * of the user.
     *
     * @param whichPhoto The position in the index of the photo in each activity to show.
     *                   This ordinal position should match the position in the resources.
     */
    private void setAsWallpaper(int whichPhoto) {

        // When wallpaper setting is disabled, nothing happens and wallpaperPending stays
        // untouched.
        if (!canSetWallpaper) {
            return;
        }

        // From API 9, or when WallpaperCompat reports chooser support, the photo goes through a
        // copy in Pictures and a chooser. On older releases the else branch streams the asset
        // straight to WallpaperManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.isChooserSupported()) {

            if (canSetWallpaper) {


                String uriStr = getAssetPath(whichPhoto);

                if (uriStr != "") {


                    // canSetWallpaper is true at this point, so the copy gets the wallpaper file
                    // name prefix.
                    Uri destUri = copyToPictures(whichPhoto, this.canSetWallpaper);
                    File finalImageFile = new File(destUri.getPath());
                    String filePath = finalImageFile.getAbsolutePath();
                    Uri outUri = null;
                    ContentResolver cr = getContentResolver();
                    String[] projection = new String[]{MediaStore.Images.Media._ID};
                    String[] whereArgs = new String[]{filePath};
                    // Looks up the copy in MediaStore by its absolute file path to obtain a
                    // content URI that other apps can open.
                    Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + "=? ", whereArgs, null);
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        outUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);

                    } else if (finalImageFile.exists()) {

                        // Reached when MediaStore has no row for the path yet, for example before
                        // the scanner has processed the file. A row holding only the DATA path is
                        // inserted and its URI is used instead.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        outUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) c.close();

                    // With no content URI, meaning no row and no file on disk, nothing is offered
                    // and no message is shown.
                    if (outUri != null) {
                        // ACTION_ATTACH_DATA with an image type asks the chosen app to use the
                        // picture, for example as wallpaper. The read and write grant flags let it
                        // open the MediaStore URI.
                        final Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(outUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(
                                attachIntent,
                                getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // The chosen app sets the wallpaper; the receiver confirms the change.
                        wallpaperPending = true;
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            // When no app can handle the chooser, WallpaperCompat's fallback is
                            // used if one exists. Otherwise the original asset is streamed to
                            // WallpaperManager, and the copy is not used.
                            if (WallpaperCompat.hasFallback()) {
                                WallpaperCompat.showFallback(this);
                            } else {
                                try {
                                    if (uriStr != "") {


                                        try {
                                            // Flag the request so the wallpaper-changed receiver can confirm success.
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(uriStr);
                                            // setStream applies the image at once, which sends
                                            // ACTION_WALLPAPER_CHANGED and so triggers the
                                            // receiver's toast.
                                            WallpaperManager.getInstance(this).setStream(stream);
                                            stream.close();


                                        } catch (IOException e2) {
                                            // Clearing the flag keeps a later, unrelated wallpaper
                                            // change from showing the success toast.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e2)

                                {
                                    // do nothing
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Older releases without chooser support apply the asset directly, with no copy or
            // MediaStore row involved.
            String uriStr = getAssetPath(whichPhoto);
            if (uriStr != "") {

                try {
                    // Flag the request so the wallpaper-changed receiver can confirm success.
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(uriStr);
                    WallpaperManager.getInstance(this).setStream(stream);
                    stream.close();


                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override // com.peltarel.photos.AndromoActivity
    protected final boolean isHomeEnabled() {
        return false;
    }

    @Override // com.peltarel.photos.AndromoActivity
    public final String[] getActivityClasses() {
        // Entries are class names relative to the package, the form DashboardActivity's index
        // search expects.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override // com.peltarel.photos.AndromoActivity
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override // com.peltarel.photos.AndromoActivity
    protected final String getScreenTitle() {
        return getString(R.string.Gallery133142_activity_title);
    }

    @Override // com.peltarel.photos.AndromoActivity
    protected final boolean shouldShowInterstitial() {
        return featureChecker.isEnabled(this, "none");
    }

    @Override // com.peltarel.photos.AndromoActivity
    protected final void setupLayout() {
        // onCreate looks up R.id.recycler and R.id.contentAdLayout in this content view. Without
        // the recycler, no photos are shown.
        setContentView(R.layout.photo_index_main);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Item ids are adapter positions. RecyclerView.NO_POSITION means no photo, so the base
        // class handles it.
        if (itemId == RecyclerView.NO_POSITION) {

            return super.onContextItemSelected(item);
        }
        boolean isHandled = false;

        // Dispatch on the context menu group; unknown groups go to the base class.
        switch (item.getGroupId()) {
            case PHOTO_WALLPAPER_GROUP:
                if (canSetWallpaper) {
                    // writing the wallpaper copy needs the storage permission
                    int permit = ContextCompat.checkSelfPermission
                            (this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // The request code and position are stored before any request, because the
                    // answer arrives later in onRequestPermissionsResult, which reads
                    // pendingPosition.
                    this.permissionRequestCode = WALLPAPER_PERMISSION_REQUEST;
                    pendingPosition = itemId;
                    if (permit != PackageManager.PERMISSION_GRANTED) {
                        // permission not granted yet. Request access,
                        // first checking if the user needs an explanation
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // explain why the permission is needed; the request is made
                            // once the user accepts.
                            String message = getString(R.string.file_save_permission_request);
                            // One listener serves both buttons. Only OK makes the request, so
                            // Cancel leaves the wallpaper unset.
                            DialogInterface.OnClickListener listener
                                    = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(
                                        DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // request the permission

                                            ActivityCompat.requestPermissions(Gallery133142.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                        default:
                                            // don't do anything.
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                        } else {
                            // request permissions immediately.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST);

                        }
                    } else {
                        // permission granted, so we can immediately set the wallpaper
                        setAsWallpaper(pendingPosition);
                    }
                }
                // Reported as handled even when wallpaper setting is disabled or a permission
                // request is still outstanding.
                isHandled = true;
                break;
            case 2:
                // group 2 is consumed without any action
                isHandled = true;
                break;
            case PHOTO_SHARE_GROUP:
                if (canShare) {
                    // Sharing needs no storage permission, because the image is served from assets
                    // by the provider.
                    shareImage(itemId);
                }
                isHandled = true;
                break;
            default:
                isHandled = super.onContextItemSelected(item);
                break;
        }
        return isHandled;

    }

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);

        // Every created instance registers the receiver exactly once here, and onDestroy
        // unregisters it.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

        if (themeIndex == -1) {
            themeIndex = OptionsMenuHandler.getScreenIndex(this);

        }

        initScreen();


        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            int maxSize = 3;
            // The smaller display side divided by 3 gives the starting thumbnail size; on a
            // 1080x1920 display that is 360.
            thumbnailSize = Math.min(display.getWidth() / maxSize, display.getHeight() / maxSize);

            // Round the column count up so the thumbnails fill the screen width.
            columnCount = display.getWidth() / thumbnailSize;
            // Integer division drops the remainder, so a partial column is added. With width 1000
            // and size 333, 1000/333 is 3, but 3.003 is greater than 3, so the count becomes 4.
            if (columnCount < ((double) (display.getWidth())) / (thumbnailSize)) {
                columnCount++;
            }
            // Spreads the width evenly over the columns: 1000/4 gives 250. With 1080 and 360 the
            // count stays 3 and the size stays 360.
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);




            // With layoutMode initialised to 1, the grid branch runs; any other value falls back
            // to a single-column list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // View holders read thumbnailSize when RecyclerView creates them, which is after it
            // was finalised above.
            adapter = new PhotoAdapter(this);
            if(layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Unlike DashboardActivity, this screen always requests the content banner.
        AdManager.showBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);


    }

    private void shareImage(int whichPhoto) {
        Intent shareIntent = null;
        if (canShare) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            // The fixed JPEG type matches what the asset provider reports.
            shareIntent.setType("image/jpeg");
            String assetPath = getAssetPath(whichPhoto);

            if (assetPath != "") {
                // The asset path becomes the URI path under the provider authority, and the
                // provider maps it back by dropping the leading slash.
                shareIntent
                        .putExtra(
                                Intent.EXTRA_STREAM,
                                Uri.parse("content://"
                                        + FILE_ASSET_PROVIDER_AUTHORITY
                                        + "/" + assetPath));
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } else {
                shareIntent = null;
            }
        }
        // No activity is started when the photo has no asset path.
        if (shareIntent != null) {
            startActivity(shareIntent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case WALLPAPER_PERMISSION_REQUEST:
                // if the result is granted, set the wallpaper
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        setAsWallpaper(pendingPosition);
                }

                break;
            default:

                // Other request codes are left to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {


        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    /**
     * Adapter position of the photo waiting on the permission answer. Only the wallpaper branch of
     * onContextItemSelected sets it.
     */
    private int pendingPosition;

    /**
     * Binds thumbnails to view holders. Each bind asks the shared ImageCache for the bitmap,
     * handing it a ThumbnailLoadTask for the same asset path along with the key.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        }
        @Override
        public final int getItemCount() {
            // photoNames comes from a different array than getAssetPath uses. Both arrays need the
            // same order and length for the tap, share and wallpaper positions to refer to the
            // same photo.
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            PhotoViewHolder myHolder = (PhotoViewHolder) holder;

            // first create the task that will get the thumbnail in the background
            if(myHolder != null) {
                if(myHolder.thumbnail != null) {
                    String aPhotoURIStr = "Gallery133142/gallery_760318_622244_133142/" + photoNames[position];
                    ThumbnailLoadTask task = new ThumbnailLoadTask(myHolder.thumbnail, aPhotoURIStr);
                    // The view is tagged with its asset path before the lookup and untagged on a
                    // cache hit, so a tag left set marks a thumbnail that was not in the cache.
                    myHolder.thumbnail.setTag(aPhotoURIStr);
                    BitmapDrawable bitmap = imageCache.getBitmap(aPhotoURIStr, task);
                    if (bitmap != null) {
                        myHolder.thumbnail.setImageDrawable(bitmap);
                        myHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);

        }

        private final LayoutInflater inflater;
        private ImageCache imageCache = null;
        /**
         * These initialisers run before the constructor body, and getResources() here is the outer
         * activity's.
         */
        int photoArrayId = R.array.Gallery133142_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoArrayId);

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener  {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                // The context menu is attached only when at least one action is available, so a
                // long press does nothing otherwise.
                if(canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Square thumbnails use the size computed in onCreate. The LinearLayout params
                    // require the thumbnail's parent in index_grid_entry to be a LinearLayout.
                    LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(thumbParams);
                }

            }

            @Override
            public final void onClick(View view) {
                // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while the layout is
                // changing, and the value is passed on unchanged as index_position.
                int adapterPosition = getAdapterPosition();

                try {
                    String contentClassName = "com.peltarel.photos.Gallery133142_Content";
                    // The detail activity is found by name through reflection. If that class is
                    // absent, the tap is silently ignored.
                    Class contentClass = Class.forName(contentClassName);

                    Intent intent = new Intent(Gallery133142.this,
                            contentClass);
                    // If the detail screen is already on the back stack, the activities above it
                    // are cleared.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position",
                            adapterPosition);
                    ContentLauncher.launch(
                            Gallery133142.this, intent);

                } catch (ClassNotFoundException e) {

                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Item ids carry the adapter position, which onContextItemSelected uses as the
                // photo index; NO_POSITION is handed on to the base class.
                int adapterPosition = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if(canSetWallpaper) {
                    menu.add(PHOTO_WALLPAPER_GROUP, adapterPosition, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if(canShare) {
                    menu.add(PHOTO_SHARE_GROUP, adapterPosition, 0,
                        R.string.photo_context_menu_share);
                }

            }

        }

    }

    /**
     * Shows a confirmation when the wallpaper changes while a wallpaper
     * request is pending.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The broadcast also fires for changes made by other apps, so the flag limits the
            // toast to changes that follow this screen's request.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }




}
