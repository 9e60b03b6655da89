/*
 * Starts a screen's intent, letting the shared interstitial go first when the launching screen
 * asks for one.
 */
package com.peltarel.photos;

import android.content.Intent;

/**
 * Starts a content screen, after an interstitial where the launching screen shows one.
 */
public final class ContentLauncher {
    private ContentLauncher() {
    }

    public static void launch(final AndromoActivity activity, final Intent intent) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        };
        if (activity.shouldShowInterstitial()) {
            InterstitialHelperBase helper = AdManager.getInterstitial();
            // True means an ad will show and holds the start; false means the helper already ran
            // it, so no second start is made here.
            if (helper.showWithCallback(start)) {
                helper.show(activity);
            }
        } else {
            start.run();
        }
    }
}
