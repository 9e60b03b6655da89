/*
 * Adapts the ad network's interstitial to InterstitialHelperBase: it forwards the network's finish
 * and dismiss events to the base, and counts as ready only while the base's enabled flag is set
 * and an ad is loaded.
 */
package com.peltarel.photos;

import android.app.Activity;

import adnetwork.AdNetwork;

/**
 * The interstitial helper over the ad network's interstitial.
 */
public class InterstitialHelper extends InterstitialHelperBase {
    private final AdNetwork.Interstitial interstitial;
    private final int status;

    public InterstitialHelper(int status) {
        this.status = status;
        // appContext must already be set by AndromoApplication.onCreate when this runs.
        interstitial = new AdNetwork.Interstitial(appContext, new AdNetwork.Interstitial.Listener() {
            @Override
            public void onFinished() {
                InterstitialHelper.this.onFinished();
            }

            @Override
            public void onDismissed() {
                InterstitialHelper.this.onDismissed();
            }
        });
    }

    @Override
    protected void load() {
        interstitial.load();
    }

    @Override
    protected boolean isReady() {
        return enabled && interstitial.isLoaded();
    }

    @Override
    protected boolean show(Activity activity) {
        // Short-circuits, so the network is never asked to show an ad that isn't ready.
        return isReady() && interstitial.show(activity);
    }

    @Override
    protected boolean isLoaded() {
        return isReady();
    }

    @Override
    protected int getStatus() {
        return status;
    }
}
