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
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen photo viewer that pages through the entries of R.array.Gallery133142_photo_files. It
 * also offers set-as-wallpaper, sharing and a caption toggle.
 */
public class Gallery133142_Content extends AndromoActivity implements ViewPager.OnPageChangeListener
{
    /** Decides whether interstitials are shown */
    private static FeatureChecker featureChecker = new FeatureChecker();
    /** Provides pages for the view pager */
    PhotoPagerAdapter pagerAdapter;
    /** Used to scroll through the pages */
    PhotoViewPager viewPager;
    /** The permission request code to be used. */
    private int permissionRequestCode;
    /** The photo we want to display */
    int selectedIndex = -1;
    /** Set to true to use the index_position intent extra to decide the initial page to display. */
    private boolean useIntentIndex = true;
    /** Set to true to allow the user to set a photo as their wallpaper. */
    private boolean wallpaperEnabled = !ShareIntents.isWallpaperDisabled();
    /** Set to true to allow the user to share a photo with other apps. */
    private boolean shareEnabled = true;
    /** Set to true to display captions. The option to turn captions on or off will be hidden if this is false. */
    private boolean captionsEnabled = true;
    /** Receives the wallpaper set event from the system */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /** Used to keep track of a pending wallpaper change */
    private boolean wallpaperPending = false;
    /** Save the caption state */
    private boolean captionsShown = captionsEnabled;
    /** Shared with the photo fragments */
    private ImageCache imageCache = null;

    /**
     * Finds a photo file within the given resources, providing a File handle for it. If this has not been exported
     * to external storage previously, it will make a copy in a publicly accessible photos folder.
     * @param index The 0-based index of the photo
     * @param isWallpaper True to name the copy "wallpaper"
     * @return The URI of the photo file, if found
     */
    private Uri exportPhoto(int index, boolean isWallpaper)
    {
        // Returns null only when the index has no photo path or the path does not parse. If the
        // copy fails, the partial file is deleted, so the returned URI names no file.
        File fTargetFile = null;
        Uri target = null;

        String photoAssetPath = getPhotoPath(index);
        if (photoAssetPath != "")
        {
            Uri asset = Uri.parse(photoAssetPath);
            if (asset != null)
            {
                String fileName = "";
                String outputFileName = "";
                String fileExtension = "";
                String outputFileExtension = "";

                fileName = asset.getLastPathSegment();
                // The asset name must contain a '.', because substring(-1) throws. The extension
                // keeps the dot, so "beach.png" gives ".png".
                fileExtension = fileName.substring(fileName.lastIndexOf("."));

                if (isWallpaper)
                {
                    if (fileName != null && !"".equals(fileName))
                    {
                        outputFileExtension = fileName.substring(fileName.lastIndexOf("."));
                        // Wallpaper copies keep the source extension under a fixed base name, e.g.
                        // "wallpaper.png". getDestinationFileURL then adds a counter if that name
                        // is taken.
                        outputFileName = "wallpaper";
                    }
                    else
                    {
                        outputFileName = "wallpaper";
                        outputFileExtension = ".jpg";
                    }
                }
                else
                {
                    if (fileName == null || "".equals(fileName))
                    {
                        outputFileName = "image";
                        outputFileExtension = ".jpg";
                    }
                    else
                    {
                        outputFileName = fileName;
                        outputFileExtension = fileExtension;
                    }
                }

                File fPhotos = null;
                // getExternalStoragePublicDirectory exists from API 8. Older releases build the
                // same Pictures folder path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    fPhotos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Photos for Cuji Cam");
                else
                    fPhotos = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Photos for Cuji Cam");
                if (!fPhotos.exists())
                {
                    fPhotos.mkdirs();
                }

                String sPath = fPhotos.getAbsolutePath();
                String destinationUrl = sPath;
                if (sPath != null)
                {
                    destinationUrl = getDestinationFileURL(sPath, outputFileName, outputFileExtension);
                }

                if (destinationUrl != null)
                {
                    target = Uri.parse(destinationUrl);
                    if (target != null)
                    {
                        fTargetFile = new File(target.getPath());
                    }
                }

                if (fTargetFile != null)
                {
                    try
                    {
                        // openFd only opens assets stored uncompressed in the package. Otherwise
                        // it throws FileNotFoundException, which the IOException handler below
                        // catches.
                        copyAsset(getResources().getAssets().openFd(photoAssetPath), fTargetFile);

                        // Asks the media scanner to index the copy. The scan runs asynchronously,
                        // so setAsWallpaper may not find the row yet and then inserts it itself.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException e1)
                    {
                        // The partial copy is deleted, so setAsWallpaper finds no file to offer.
                        e1.printStackTrace();
                        fTargetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return target;
    }

    /**
     * Returns a unique file URL in a given directory.
     */
    private static String getDestinationFileURL(String sPath, String sFilenameBase, String nextExtension)
    {
        String nextFilenameBase = sFilenameBase;
        String nextFilenameFull = nextFilenameBase + nextExtension;
        File fNext = new File(sPath, nextFilenameFull);
        int counter = 0;

        while (fNext.exists())
        {
            counter++;

            nextFilenameBase = sFilenameBase + counter;
            nextFilenameFull = nextFilenameBase + nextExtension;
            fNext = new File(sPath, nextFilenameFull);
        }

        return  "file://" + sPath + File.separator + nextFilenameFull;
    }

    /**
     * Shows or hides the caption for the given index
     * @param index The 0-based index of the page
     * @param show True to show the caption
     */
    private void setCaptionVisible(int index, boolean show, boolean animate)
    {
        // Out-of-range indexes are ignored. This matters because the scroll callback also passes
        // the page after the last one.
        if (index >= 0 && index < pagerAdapter.getCount())
        {
            // FragmentStatePagerAdapter returns the existing fragment for a live page and creates
            // one otherwise. The override below records it in pages either way.
            PhotoViewerFragment viewer = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (viewer != null)
            {
                viewer.setCaptionVisible(show, animate);
            }
        }
    }

    /**
     * Copies an 'asset', allowing to access a file as if it were a regular part of the file system.
     * @param asset Source Asset
     * @param target Target File
     * @throws java.io.IOException if anything goes wrong
     */
    private static void copyAsset(AssetFileDescriptor asset, File target) throws IOException {
        InputStream source = null;
        OutputStream destination = null;
        // Copies in 8 KB chunks, so large photos are never held in memory whole.
        byte[] buffer = new byte[8192];

        try {
            source = new BufferedInputStream(asset.createInputStream());
            destination = new BufferedOutputStream(new FileOutputStream(target));
            int nread;

            while ((nread = source.read(buffer)) != -1) {
                destination.write(buffer, 0, nread);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try
            {
                if (source != null)
                    source.close();

                // Closing the buffered destination flushes the last partial buffer; skipping it
                // would truncate the copy. An IOException from close is rethrown after the stream
                // is closed.
                if (destination != null)
                    destination.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Creates a share intent to use the provider to share a photo
     *
     * @param selectedPage
     *          The index of the currently showing photo.
     *
     * @return A fully prepared share intent
     */
    private Intent createShareIntent(int selectedPage)
    {
        // Returns null when sharing is off or the index has no photo path.
        Intent shareIntent = null;

        if (shareEnabled)
        {
            Intent shareEventIntent = null;
            if (shareEnabled)
            {
                shareEventIntent = new Intent(Intent.ACTION_SEND);
                // The MIME type is always image/jpeg, whatever the asset's extension.
                shareEventIntent.setType("image/jpeg");

                String photoAssetPath = getPhotoPath(selectedPage);
                if (photoAssetPath != "")
                {
                    // The path after the provider authority is the same asset path that
                    // getPhotoPath builds.
                    Uri provider = Uri.parse("content://com.peltarel.photos.provider.FileAssetProvider/" + photoAssetPath);
                    shareEventIntent.putExtra(Intent.EXTRA_STREAM, provider);
                }
                else
                {
                    shareEventIntent = null;
                }
            }

            if (shareEventIntent != null)
            {
                shareIntent = Intent.createChooser(shareEventIntent, getString(R.string.share_using));
            }
        }

        return shareIntent;
    }

    /**
     * Gets the path to the selected photo.
     *
     * @param index
     *        The 0-based index of the desired photo.
     *
     * @return The path to the desired photo.
     */
    private String getPhotoPath(int index)
    {
        // Gives "" for an index outside the array or an empty entry. For entry "a.jpg" the result
        // is "Gallery133142/gallery_760318_622244_133142/a.jpg".
        String photoPath = "";
        String[] assets = this.getResources().getStringArray(R.array.Gallery133142_photo_files);
        if (index >= 0 && index < assets.length)
        {
            if (assets[index] != "")
            {
                photoPath ="Gallery133142/gallery_760318_622244_133142" + "/" + assets[index];
            }
        }

        return photoPath;
    }

    /**
     * Attempts to set the current photo as the device's wallpaper. On some versions of Android, this function will
     * display an app chooser with an option to 'Set as wallpaper' that integrates with the system.
     * @param index The image to set
     */
    private void setAsWallpaper(int index)
    {
        if (wallpaperEnabled)
        {
            boolean useSysWallpaper = false;
            // From API 9 the chooser route is always taken. Below that, it is taken only when
            // storage permission is held; otherwise the stream is written directly further down.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                useSysWallpaper = true;
            }
            else if (PermissionUtils.hasStoragePermission())
            {
                useSysWallpaper = true;
            }

            if (useSysWallpaper)
            {
                // Use a system app chooser to set the wallpaper.
                if (wallpaperEnabled)
                {
                    String photoAssetPath = getPhotoPath(index);
                    if (photoAssetPath != "")
                    {
                        // Copy the photo to external storage so that other apps can read it.
                        Uri exportedPhotoUri = exportPhoto(index, wallpaperEnabled);
                        File exportedFile = new File(exportedPhotoUri.getPath());
                        String exportedFilePath = exportedFile.getAbsolutePath();

                        // Look up the copy in the media store
                        ContentResolver cr = getContentResolver();
                        String[] projection = new String[] {MediaStore.Images.Media._ID};
                        // Matches the absolute path of the copy against the DATA column to find
                        // its MediaStore id.
                        String selection = MediaStore.Images.Media.DATA + "=? ";
                        String[] selectionArgs = new String[] { exportedFilePath};
                        Cursor finder = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null );

                        Uri imageUri = null;
                        if ( finder != null && finder.moveToFirst() )
                        {
                            int idColumn = finder.getColumnIndex(MediaStore.Images.Media._ID);
                            int imageId = finder.getInt(idColumn);
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        }
                        else if(exportedFile.exists())
                        {
                            // Add the image to the media store
                            ContentValues imageValues = new ContentValues();
                            imageValues.put(MediaStore.Images.Media.DATA, exportedFilePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageValues);
                        }
                        if (finder != null)
                        {
                            finder.close();
                        }

                        if (imageUri != null)
                        {
                            // Try launch some activity to set it
                            Intent launchIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            launchIntent.setDataAndType(imageUri, "image/*");
                            launchIntent.putExtra("mimeType", "image/*");
                            // Lets the chosen app read the content URI without holding storage
                            // permission itself.
                            launchIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION );

                            Intent launchChooserIntent = Intent.createChooser(launchIntent, getString(R.string.set_as_chooser_title));
                            launchChooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // The chosen app sets the wallpaper; the receiver confirms the change.
                            wallpaperPending = true;
                            try
                            {
                                startActivity(launchChooserIntent);
                            }
                            catch (ActivityNotFoundException e)
                            {
                                // Request the permission if possible, otherwise set the wallpaper directly
                                if (PermissionUtils.canRequestPermission())
                                {
                                    // When no activity can handle the chooser, permission is
                                    // requested if the platform allows it. Otherwise the wallpaper
                                    // is set from the asset stream below.
                                    PermissionUtils.requestPermission(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (photoAssetPath != "")
                                        {
                                            try
                                            {
                                                // Set before setStream so that the WALLPAPER_CHANGED
                                                // broadcast, received by wallpaperReceiver, shows
                                                // the success toast. It is reset if opening or
                                                // writing fails.
                                                wallpaperPending = true;
                                                InputStream photo = this.getResources().getAssets().open(photoAssetPath);
                                                WallpaperManager.getInstance(this).setStream(photo);
                                                photo.close();
                                            }
                                            catch (IOException ioError)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException ignored)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if (wallpaperEnabled)
            {
                String photoAssetPath = getPhotoPath(index);
                if (photoAssetPath != "")
                {
                    try
                    {
                        wallpaperPending = true;
                        InputStream photo = this.getResources().getAssets().open(photoAssetPath);
                        WallpaperManager.getInstance(this).setStream(photo);
                        photo.close();

                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    }

    /**
     * Requests permissions required to set a photo as the wallpaper.
     */
    private void requestWallpaperPermission()
    {
        // The request code must match the case in onRequestPermissionsResult.
        permissionRequestCode = PermissionUtils.STORAGE_REQUEST;
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            // Explains the request first when the user has already declined it once; the request
            // is made only after a positive click.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String permissionPrompt = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener =
                      new DialogInterface.OnClickListener()
                      {
                          @Override
                          public final void onClick(DialogInterface dialog, int which)
                          {
                              switch (which)
                              {
                                  case DialogInterface.BUTTON_POSITIVE:
                                      // If the user clicked OK, request the permission.
                                      ActivityCompat.requestPermissions(Gallery133142_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                      break;
                                  case DialogInterface.BUTTON_NEGATIVE:
                                      // If the user clicked Cancel, don't bother doing anything.
                                      break;
                                  default:
                                      break;
                              }
                          }
                      };

                new AlertDialog.Builder(this)
                      .setMessage(permissionPrompt)
                      .setPositiveButton(android.R.string.ok, listener)
                      .setNegativeButton(android.R.string.cancel, listener)
                      .create().show();
            }
            else
            {
                ActivityCompat.requestPermissions(this,
                      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                      PermissionUtils.STORAGE_REQUEST);
            }
        }
        else
        {
            // Permission already granted, no need to ask again.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
        // Not used
    }

    @Override
    public final void onPageScrolled(int i, float f, int pixels) {
        // ViewPager invokes this method.
        // I'm invoking setCaptionVisible for each fragment we're
        // scrolling between in order to animate their movement and visibility.
        setCaptionVisible(i, captionsShown, false);
        // During a drag both visible pages are updated. On the last page i+1 equals getCount(),
        // and setCaptionVisible skips it.
        setCaptionVisible(i+1, captionsShown, false);
    }

    @Override
    protected final boolean isHomeEnabled() {
        return true;
    }

    @Override
    public final void onPageSelected(int i){
        // ViewPager invokes this method when we arrive at a new page
        viewPager.swipeLock = null;
        setCaptionVisible(i, captionsShown, false);
    }

    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected final String getScreenName() { return "Photo"; }
    @Override
    protected final String getScreenTitle() {
        return getString(R.string.Gallery133142_activity_title);
    }
    @Override
    protected final boolean shouldShowInterstitial() {
        return featureChecker.isEnabled(this, "none");
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected final int getActivityTheme()
    {
        int theme = super.getActivityTheme();

        // The unpinned detail themes are swapped for their pinned counterparts; any other theme
        // passes through unchanged.
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            // Goto pinned mode
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (theme == R.style.DetailOverrides_UnpinnedNoImage)
        {
            // Goto pinned mode
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        // Get the page that the context menu applies to.
        int selectedPage = viewPager.getCurrentItem();
        if (selectedPage != -1)
        {
            // Group ids 1 and 3 match those added in onCreateContextMenu. Group 2 is consumed
            // without any action.
            switch (item.getGroupId())
            {
                case 1: // wallpaper
                    if (wallpaperEnabled)
                        requestWallpaperPermission();
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3: // share
                    if (shareEnabled)
                    {
                        Intent shareIntent = createShareIntent(selectedPage);
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        }
        else
            handled = super.onContextItemSelected(item);

        return handled;
    }

    // <editor-fold desc="Lifecycle">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();

        if (savedInstanceState != null)
        {
            // The saved state overrides the default caption setting. A missing key reads as shown.
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }
        else
        {
            // Start with the default caption setting when the user first opens the viewer.
            captionsShown = captionsEnabled;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);

        // Add margin between pages
        int pageMarginPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMarginPx);

        // The adapter is attached before setCurrentItem, since ViewPager ignores a page change
        // made without one.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        int indexFromIntent = -1;

        if (useIntentIndex)
        {
            // Look for page selection among the intent's extras
            Bundle extras = getIntent().getExtras();

            // "index_position" picks the first page. A missing extra leaves -1, and the pager
            // stays on page 0.
            if (extras != null)
                indexFromIntent = extras.getInt("index_position", -1);

            if (indexFromIntent != -1)
                viewPager.setCurrentItem(indexFromIntent, false);
        }

        // Add the ad to the layout
        AdManager.showBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info)
    {
        super.onCreateContextMenu(menu, view, info);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);

            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled)
        {
            // Share is added in code rather than in the menu resource, so it appears only when
            // shareEnabled is true.
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null)
            {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        switch(item.getItemId())
        {
            case R.id.share:
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                handled = true;
                break;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                handled = true;
                break;
            case R.id.captions:
                // Toggle the caption at the bottom of the photo
                captionsShown = !captionsShown;
                int currentItem = viewPager.getCurrentItem();
                setCaptionVisible(currentItem, captionsShown, true);
                // Other pages switch without animation. Pages whose fragment is gone are skipped
                // and pick up captionsShown when getItem recreates them.
                for(int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    WeakReference<Fragment> pageReference = pagerAdapter.pages.get(i);
                    PhotoViewerFragment viewer = (PhotoViewerFragment)((pageReference != null) ? pageReference.get() : null);
                    if (i != currentItem)
                    {
                        // Set caption state of the other pages instantly.
                        if (viewer != null)
                        {
                            viewer.setCaptionVisible(captionsShown, false);
                        }
                    }
                }

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionUtils.STORAGE_REQUEST: // permission to set the wallpaper
                // grantResults is empty when the request was interrupted, so that case is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Reads the same key and default as onCreate.
            captionsShown = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState != null)
        {
            outState.putBoolean(CAPTION_STATE, captionsShown);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    // </editor-fold>

    /** Key use to save captions display state */
    private final static String CAPTION_STATE = "CaptionState";
    /** Updated when the wallpaper changes */
    private final class WallpaperSetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes this activity started produce the toast. Any WALLPAPER_CHANGED
            // broadcast arriving while a change is pending counts as success.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperPending = false;
            }
        }
    }

    /** Provides pages for the view pager */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /** Pages displayed so far */
        Map<Integer, WeakReference<Fragment>> pages = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object fragment) {
            super.destroyItem(container, position, fragment);

            WeakReference<Fragment> pageReference = pages.get(position);
            if (pageReference != null)
            {
                pageReference.clear();
            }
        }

        @Override
        public final int getCount()
        {
            // The count comes from the files array. The titles and captions arrays must have at
            // least as many entries, since getItem indexes all three by position.
            return getResources().getStringArray(R.array.Gallery133142_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position)
        {
            PhotoViewerFragment frag = null;
            Resources resources = getResources();
            if (resources != null)
            {
                String[] files = resources.getStringArray(R.array.Gallery133142_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery133142_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery133142_photo_captions);
                if (files != null && titles != null && captions != null)
                {
                    // The fragment takes the current caption state at creation; later toggles
                    // reach it through setCaptionVisible.
                    frag = PhotoViewerFragment.newInstance("Gallery133142/gallery_760318_622244_133142" + "/" + files[position],
                                                 titles[position],
                                                 captions[position], captionsShown,
                                                 imageCache);
                }
            }

            return frag;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null)
            {
                PhotoViewerFragment frag = (PhotoViewerFragment)obj;
                WeakReference<Fragment> pageReference = pages.get(position);
                if (pageReference != null)
                {
                    pageReference.clear();
                }

                // Replaces any earlier reference for this position, so pages always points at the
                // fragment most recently attached there.
                pages.put(position, new WeakReference<Fragment>(frag));
            }

            return obj;
        }
    }
}
