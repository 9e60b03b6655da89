/*
 * Holds ad settings; the banner placement is the value passed to AdManager.showBanner.
 */
package com.peltarel.photos;

/**
 * Ad settings.
 */
public final class AdConfig {
    private AdConfig() {
    }

    /** Where a banner is placed. */
    public enum Placement {
        CONTENT
    }
}
