package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which android-all 35 lacks,
 * so without it the shadow can't load and setWallpaper fails in the host. Nothing uses it.
 */
public class WallpaperDescription {
}
