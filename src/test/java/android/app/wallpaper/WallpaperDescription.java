package android.app.wallpaper;

/** Robolectric 4.18.1's wallpaper shadow names this SDK 36 class; it can't load without it. */
public class WallpaperDescription {
}
