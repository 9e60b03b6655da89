/*
 * Int codes given to an interstitial helper's constructor and returned by getStatus; AdManager
 * uses AFTER_SHOW.
 */
package com.peltarel.photos;

/**
 * When an interstitial's pending action runs: before the ad, after it is shown, when it finishes
 * or when it is dismissed.
 */
public final class InterstitialState {
    private InterstitialState() {
    }

    public static final int IMMEDIATE = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_FINISH = 2;
    public static final int ON_DISMISS = 3;
}
