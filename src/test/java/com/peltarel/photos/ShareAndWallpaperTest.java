/*
 * Tests, under Robolectric, that the gallery's share and set-as-wallpaper actions work from both
 * the index grid and the full-screen viewer. The helpers build each activity, drive a context menu
 * by item position, and unwrap the chooser intent that an action starts. The tests then compare
 * the shared content URI, the provider's answers and the bytes saved to the public Pictures folder
 * against the bundled assets. The wallpaper test depends on its order of steps: rationale dialog,
 * permission request, grant callback, then the file save, the media insert and the attach chooser.
 */
package com.peltarel.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest {
    /**
     * A shared URI is this prefix followed by the asset path, so FOLDER serves as both the URI
     * path and the path inside the assets.
     */
    private static final String URI_PREFIX = "content://com.peltarel.photos.provider.FileAssetProvider/";
    private static final String FOLDER = "Gallery133142/gallery_760318_622244_133142/";

    private static Gallery133142 openIndex() {
        // setup() runs create, start and resume, so the recycler and its cells exist before a test
        // looks them up.
        return Robolectric.buildActivity(Gallery133142.class).setup().get();
    }

    private static Gallery133142_Content openViewer(int position) {
        // The extra chooses the photo the viewer opens: the tests below expect position 0 to be
        // red.jpg and position 2 to be blue.jpg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery133142_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery133142_Content.class, intent).setup().get();
    }

    /** Long-presses the view and picks the context menu item at the given place. */
    private static void pickContextItem(Activity activity, View view, int item) {
        // The menu is filled by the view's own context-menu path, so item positions follow the
        // order the activity adds them: in these tests 0 is set-as-wallpaper and 1 is share.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        // Calls the selection handler directly instead of simulating a long press, so only the
        // activity's handling of the chosen item is exercised.
        activity.onContextItemSelected(menu.getItem(item));
    }

    private static View indexCell(Gallery133142 activity, int position) {
        // The position is an index among laid-out children, so it matches the adapter position
        // only while the list is unscrolled and the cell is on screen.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static View viewerPhoto(Gallery133142_Content activity) {
        // Takes the photo view of the page now shown, so the context menu is built from the view a
        // user would long-press.
        return activity.pagerAdapter.pages.get(activity.viewPager.getCurrentItem()).get()
                .getView().findViewById(R.id.photo);
    }

    private static Uri sharedStream(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // activity and a second call for the same share would see the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void shareSendsTheChosenPhotoFromBothScreens() {
        Gallery133142 index = openIndex();
        // Index cell 1 with item 1 (share) must send green.jpg.
        pickContextItem(index, indexCell(index, 1), 1);
        assertEquals(Uri.parse(URI_PREFIX + FOLDER + "green.jpg"), sharedStream(index));

        Gallery133142_Content viewer = openViewer(2);
        // Both the options-menu share and the photo's context-menu share must send the photo the
        // viewer is on, blue.jpg at position 2.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertEquals(Uri.parse(URI_PREFIX + FOLDER + "blue.jpg"), sharedStream(viewer));
        pickContextItem(viewer, viewerPhoto(viewer), 1);
        assertEquals(Uri.parse(URI_PREFIX + FOLDER + "blue.jpg"), sharedStream(viewer));
    }

    @Test
    public void providerServesTheAssetAndRefusesAnUnknownOne() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(URI_PREFIX + FOLDER + "orange.jpg");
        byte[] asset = readAll(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + "orange.jpg"));
        // The query must return one row whose display name is the URI's last segment and whose
        // size equals the asset's byte length.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("orange.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertArrayEquals(asset, readAll(resolver.openInputStream(uri)));
        assertEquals("image/jpeg", resolver.getType(uri));

        // A name with no matching asset must fail on open with FileNotFoundException and this
        // exact message.
        Uri unknown = Uri.parse(URI_PREFIX + FOLDER + "missing.jpg");
        try {
            resolver.openInputStream(unknown);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file " + unknown, e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperAsksThenSavesAndOffersThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the activity show its rationale dialog before it requests the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery133142 index = openIndex();
        // Index cell 3 with item 0 asks to set orange.jpg as the wallpaper.
        pickContextItem(index, indexCell(index, 3), 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the dialog's click posted, which includes the permission request.
        shadowOf(Looper.getMainLooper()).idle();
        // The request code checked here must match the one passed back to the callback below.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(index).getLastRequestedPermission().requestedPermissions);

        // Robolectric records the request but does not answer it, so the test grants the
        // permission and then calls the callback itself with the same request code.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The photo is saved into a named subfolder of the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Photos for Cuji Cam");
        byte[] asset = readAll(app.getAssets().open(FOLDER + "orange.jpg"));
        // The first save is named wallpaper.jpg and must hold the asset's exact bytes.
        assertArrayEquals(asset, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        // The saved file must also be registered with MediaStore under its absolute path.
        assertEquals(new File(folder, "wallpaper.jpg").getAbsolutePath(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues()
                        .getAsString(MediaStore.Images.Media.DATA));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());

        // Two change broadcasts must still yield only one toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        Gallery133142_Content viewer = openViewer(0);
        // No dialog appears this time because the permission is already granted, and the file
        // exists right after the click without idling.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        // wallpaper.jpg already exists from the first save, so this second save must be named
        // wallpaper1.jpg.
        assertArrayEquals(readAll(app.getAssets().open(FOLDER + "red.jpg")),
                Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    }

    private static byte[] readAll(InputStream stream) throws Exception {
        // The try-with-resources closes the caller's stream even if reading fails.
        try (InputStream in = stream) {
            return in.readAllBytes();
        }
    }
}
