package android.app.wallpaper;

/**
 * For the tests only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its fields and methods, and SDK 35's android-all lacks it, so WallpaperManager could not load.
 */
public final class WallpaperDescription {
}
