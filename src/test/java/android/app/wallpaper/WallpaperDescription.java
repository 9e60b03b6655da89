/*
 * Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this class, which Android
 * first has at SDK 36; without it, WallpaperManager fails at sdk=35.
 */
package android.app.wallpaper;

/**
 * Has no members; the class only needs to be loadable.
 */
public final class WallpaperDescription {
}
