package android.app.wallpaper;

/**
 * Host shim: Robolectric 4.18.1's wallpaper shadow names this API 36 type, which the SDK 35
 * android-all lacks, so Context.getWallpaper (RestServiceCall's progress dialog) failed to load.
 */
public final class WallpaperDescription {
}
