/*
 * Launches the dashboard as the launcher would, then checks that its share item offers the app
 * through a chooser and that its control opens the photo index.
 */
package com.peltarel.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The package's launch intent, so the screen starts with what the launcher sends.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void shareItemSharesTheApp() {
        MainActivity activity = launch();
        assertEquals("Photos for Cuji Cam", activity.getTitle().toString());
        // True means the menu item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Photos for Cuji Cam"));
    }

    @Test
    public void controlOpensThePhotoIndex() {
        MainActivity activity = launch();
        // The dashboard is first in its own activity class list.
        assertEquals(0, activity.selectedIndex);
        activity.findViewById(R.id.open_gallery).performClick();
        // Started at once, since the dashboard shows no interstitial before it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery133142.class.getName(), next.getComponent().getClassName());
    }
}
