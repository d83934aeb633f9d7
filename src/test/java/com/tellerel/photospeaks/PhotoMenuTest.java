/*
 * Exercises ShowPhoto's options menu on the red test image: favorites kept in the database, saving
 * a PNG to external storage, setting the wallpaper, sharing, the ad list, and the up and back
 * exits. Menu actions that finish on another thread are awaited through the toast text they end
 * with.
 */
package com.tellerel.photospeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.view.Window;

import com.tellerel.util.AdList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PhotoMenuTest extends AppTestBase {
	/**
	 * Compares only the latest toast, so the expected text must be the last one shown.
	 */
	private static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void favoriteTogglesAndANewMenuStartsInTheStoredState() throws Exception {
		ShowPhoto show = showPhoto("Red square");
		// The test keeps this one MenuItem across both selections so it can see the title change
		// in place.
		MenuItem item = optionsMenu(show).findItem(R.id.Favorite);
		assertEquals("Add to favorites", item.getTitle());
		show.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		waitForToast("Added to favorites");
		assertEquals("Remove from favorites", item.getTitle());
		// A second ShowPhoto with the same photo id builds its menu from the database, so it must
		// already show the stored favorite state.
		assertEquals("Remove from favorites", optionsMenu(showPhoto("Red square")).findItem(R.id.Favorite).getTitle());
		// This is the second selection on the first activity's item; it removes the favorite.
		show.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		waitForToast("Removed from favorites");
		assertEquals("Add to favorites", item.getTitle());
	}

	@Test
	public void saveWritesThePngAndKeepsTitlesInsideTheFolder() throws Exception {
		shadowOf(showPhoto("Red square")).clickMenuItem(R.id.Save);
		waitForToast("Photo saved");
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Photo Speaks/Red square.png").length() > 0);
		// A title containing "../" would name a file outside the "Photo Speaks" folder; the save
		// must fail and create nothing one level up.
		shadowOf(showPhoto("../Escaped")).clickMenuItem(R.id.Save);
		waitForToast("Could not save the photo");
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Escaped.png").exists());
	}

	@Test
	public void wallpaperHoldsThePhoto() throws Exception {
		ShowPhoto show = showPhoto("Red square");
		shadowOf(show).clickMenuItem(R.id.SetWallpaper);
		waitForToast("Wallpaper set");
		// Flag 1 asks for the system wallpaper; its width must match the 240 px that PhotoTest
		// expects of the shown image.
		assertEquals(240, shadowOf(WallpaperManager.getInstance(show)).getBitmap(1 /* FLAG_SYSTEM */).getWidth());
	}

	@Test
	public void shareStartsAChooserWithTheSavedFile() throws Exception {
		ShowPhoto show = showPhoto("Red square");
		shadowOf(show).clickMenuItem(R.id.share_photo);
		// Sharing first saves the file off the main thread, so the chooser starts only later.
		waitFor(() -> shadowOf(show).peekNextStartedActivity() != null);
		// The chooser intent carries the real share intent in EXTRA_INTENT.
		Intent share = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
	}

	@Test
	public void adListOpens() {
		ShowPhoto show = showPhoto("Red square");
		shadowOf(show).clickMenuItem(R.id.adlist_item);
		// This action starts its activity at once, so no wait is needed.
		assertEquals(AdList.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upReturnsToTheGalleryAndBackSlides() {
		ShowPhoto show = showPhoto("Red square");
		shadowOf(show).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(show).getNextStartedActivity();
		assertEquals(FlickrGallery.class.getName(), up.getComponent().getClassName());
		// CLEAR_TOP brings back the gallery already in the stack instead of stacking a new one on
		// top.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		show.onBackPressed();
		assertTrue(show.isFinishing());
		// Back must finish the activity and set the slide-up animation as the pending enter
		// transition.
		assertEquals(R.anim.activity_slide_up, shadowOf(show).getPendingTransitionEnterAnimationResourceId());
	}
}
