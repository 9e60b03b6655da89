/*
 * Shared, mutable texture limits that ThumbnailLoadTask reads when it sizes and samples a decode.
 */
package com.peltarel.photos;

/**
 * The largest bitmap the display can draw. A safe default until a hardware canvas reports the
 * real limits (MaxTextureSizeView, MaxTextureSizeLinearLayout).
 */
public final class DisplayLimits {
    private DisplayLimits() {
    }

    public static int maxTextureWidth = 2048;
    public static int maxTextureHeight = 2048;
}
