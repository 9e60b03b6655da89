/*
 * Checks interstitial timing with a helper whose ad is always loaded, so only its status varies;
 * that every screen gets a banner; that the audio receiver clears the pending flag on a Paused
 * broadcast; and that Glide picks up the app's decode format.
 */
package com.peltarel.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class AdsAndGlideTest {
    /** An interstitial whose ad is loaded, to follow each status's moment. */
    private static class LoadedInterstitial extends InterstitialHelperBase {
        final int status;

        LoadedInterstitial(int status) {
            this.status = status;
        }

        @Override
        protected void load() {
        }

        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected boolean show(Activity activity) {
            return true;
        }

        @Override
        protected boolean isLoaded() {
            return true;
        }

        @Override
        protected int getStatus() {
            return status;
        }
    }

    @Test
    public void pendingActionRunsOnceAtTheMomentOfEachStatus() {
        // A one-element array, since the lambda can capture only an effectively final variable.
        final int[] runs = new int[1];
        Runnable action = () -> runs[0]++;

        // The real helper has no ad loaded, so it declines and runs the action at once.
        assertFalse(AdManager.getInterstitial().showWithCallback(action));
        assertEquals("no ad loaded: at once", 1, runs[0]);

        for (int status : new int[]{InterstitialState.IMMEDIATE, InterstitialState.AFTER_SHOW}) {
            LoadedInterstitial ad = new LoadedInterstitial(status);
            runs[0] = 0;
            assertTrue(ad.showWithCallback(action));
            ad.onFinished();
            ad.onDismissed();
            // Both callbacks fire after the ad, yet the action ran exactly once.
            assertEquals(1, runs[0]);
        }

        LoadedInterstitial onFinish = new LoadedInterstitial(InterstitialState.ON_FINISH);
        runs[0] = 0;
        onFinish.showWithCallback(action);
        onFinish.onDismissed();
        // Dismissal alone doesn't trigger an ON_FINISH action.
        assertEquals(0, runs[0]);
        onFinish.onFinished();
        onFinish.onFinished();
        // A repeated finish doesn't run it a second time.
        assertEquals(1, runs[0]);

        LoadedInterstitial onDismiss = new LoadedInterstitial(InterstitialState.ON_DISMISS);
        runs[0] = 0;
        onDismiss.showWithCallback(action);
        onDismiss.onFinished();
        assertEquals("not before dismissal", 0, runs[0]);
        onDismiss.onDismissed();
        onDismiss.onDismissed();
        // Likewise, a second dismissal is ignored.
        assertEquals(1, runs[0]);
    }

    @Test
    public void everyScreenShowsTheBanner() {
        Class<?>[] screens = {MainActivity.class, Gallery133142.class, Gallery133142_Content.class};
        for (Class<?> screen : screens) {
            // setup() drives each screen through its start-up callbacks, leaving its layout as a
            // launch would.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            LinearLayout layout = activity.findViewById(R.id.contentAdLayout);
            // The banner must be the layout's first child and read "Ad".
            assertEquals("Ad", ((TextView) layout.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void receiverTakesPausedBroadcastWhilePending() {
        // Static state, set here so earlier tests can't decide the result.
        InterstitialHelperBase.audioPending = true;
        // The extra carries the Paused state's name, as the service broadcasts it.
        Intent paused = new Intent("").putExtra("", AudioPlayer.PlaybackState.Paused.name());
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
        assertFalse(InterstitialHelperBase.audioPending);
    }

    @Test
    public void glideAppliesTheConfiguration() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // Reached by reflection; setAccessible lets the call through even when the method isn't
        // public.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // Expects ARGB_8888, the format the app configures.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }
}
