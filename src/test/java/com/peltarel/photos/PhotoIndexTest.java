/*
 * Opens the photo index and checks the grid: the column count, one cell per listed file, each
 * thumbnail shown from the shared cache, and a tap opening the viewer at the tapped position.
 */
package com.peltarel.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Asset folder prefix; joined with a file name it forms the cache key the grid uses.
     */
    private static final String FOLDER = "Gallery133142/gallery_760318_622244_133142/";

    @Test
    public void gridShowsEachThumbnail() throws Exception {
        Gallery133142 activity = Robolectric.buildActivity(Gallery133142.class).setup().get();
        final RecyclerView recycler = activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery133142_photo_index_files);
        // 320 px wide: a third is 106 px, which rounds up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(files.length, recycler.getChildCount());
        for (int i = 0; i < files.length; i++) {
            final ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            // Decoding runs in the background, so wait until the drawable is posted.
            TestSupport.idleUntil(() -> thumbnail.getDrawable() != null);
            // A null task only reads the cache and starts no decode.
            BitmapDrawable cached = ImageCache.getInstance(activity).getBitmap(FOLDER + files[i], null);
            // The very cached object, not a copy, is what the cell shows.
            assertSame(cached, thumbnail.getDrawable());
            assertEquals(160, cached.getBitmap().getWidth());
            assertEquals(80, thumbnail.getLayoutParams().width);
        }
    }

    @Test
    public void tapOpensThePhoto() {
        Gallery133142 activity = Robolectric.buildActivity(Gallery133142.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery133142_Content.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(1, next.getIntExtra("index_position", -1));
    }
}
