/*
 * Puts a banner view into a layout and keeps one shared interstitial helper, created on first use,
 * whose next ad is loaded whenever a screen is created or an interstitial is done.
 */
package com.peltarel.photos;

import android.app.Activity;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/**
 * Places banners and keeps the app's interstitial loaded.
 */
public final class AdManager {
    private AdManager() {
    }

    private static InterstitialHelperBase interstitial;

    /** Puts a banner for the placement into the layout. */
    public static void showBanner(Activity activity, LinearLayout layout, AdConfig.Placement placement) {
        if (layout != null) {
            // Clearing first keeps repeated calls from stacking banners; a null layout is skipped
            // entirely.
            layout.removeAllViews();
            layout.addView(new AdNetwork.BannerView(activity));
        }
    }

    /** The app's interstitial helper. */
    public static InterstitialHelperBase getInterstitial() {
        if (interstitial == null) {
            // AFTER_SHOW picks the moment the helper runs an action held by showWithCallback.
            interstitial = new InterstitialHelper(InterstitialState.AFTER_SHOW);
        }
        return interstitial;
    }

    /** Gets the next interstitial loaded once a screen is created. */
    public static void onScreenCreated() {
        getInterstitial().load();
    }

    /** Gets the next interstitial loaded once one is done. */
    public static void onInterstitialDone() {
        getInterstitial().load();
    }
}
