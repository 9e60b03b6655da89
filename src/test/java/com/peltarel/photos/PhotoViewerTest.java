/*
 * Opens the viewer at a given position and checks page contents, then that the captions menu item
 * hides and shows captions on every built page and that the hidden state survives recreation.
 */
package com.peltarel.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private static ActivityController<Gallery133142_Content> open(int position) {
        // The index_position extra selects the first page shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery133142_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery133142_Content.class, intent).setup();
    }

    private static View page(Gallery133142_Content activity, int position) {
        // Reads the fragment the adapter keeps for that position.
        Fragment fragment = activity.pagerAdapter.pages.get(position).get();
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesShowPhotoTitleAndCaption() throws Exception {
        Gallery133142_Content activity = open(2).get();
        // Opened at 2, the pager starts there rather than at page 0.
        assertEquals(2, activity.viewPager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals("Blue", text(page, R.id.title));
        assertEquals("A blue placeholder photo", text(page, R.id.caption));
        final ImageView photo = page.findViewById(R.id.photo);
        // Waits for the background decode before switching pages.
        TestSupport.idleUntil(() -> photo.getDrawable() != null);

        // No smooth scroll; idling lets the pager build page 0, which lies beyond the default
        // one-page offscreen limit from page 2.
        activity.viewPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Red", text(page(activity, 0), R.id.title));
        assertEquals("A red placeholder photo", text(page(activity, 0), R.id.caption));
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        // Position 1 keeps pages 0 and 2 built as its neighbours.
        ActivityController<Gallery133142_Content> controller = open(1);
        Gallery133142_Content activity = controller.get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        // A second lets the hide fade end, when its listener sets GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int position : new int[]{0, 1, 2}) {
            assertEquals(View.GONE, page(activity, position).findViewById(R.id.caption).getVisibility());
        }

        // Recreation rebuilds the pages; page 1 must still start hidden.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption).getVisibility());

        // Toggling again shows captions on all three pages.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int position : new int[]{0, 1, 2}) {
            assertEquals(View.VISIBLE, page(activity, position).findViewById(R.id.caption).getVisibility());
        }
    }
}
