/*
 * Checks where the gallery's photoset list comes from: Flickr on the first start, the database
 * when Flickr is gone, new data after a refresh, and the "No Photosets" empty view when nothing
 * can be read. It also checks that closing the gallery early still removes the list fragment.
 */
package com.tellerel.photospeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

public class PhotosetListTest extends AppTestBase {
	@Test
	public void listsTheSetsFromFlickrThenFromTheDatabase() throws Exception {
		ActivityController<FlickrGallery> first = Robolectric.buildActivity(FlickrGallery.class).setup();
		FlickrGallery gallery = listed(first.get());
		assertEquals(2, photosetList(gallery).getCount());
		assertEquals("Shapes / 2 photos", row(photosetList(gallery), 0));
		// With the server stopped and the first activity destroyed, the second gallery can only
		// fill its list from the database.
		server.stop();
		first.destroy();
		FlickrGallery second = startGallery();
		assertEquals("Colours / 2 photos", row(photosetList(second), 1));
	}

	@Test
	public void closingBeforeTheListLoadsStillDestroysIt() {
		// The activity is only created, so the list fragment is added but its data hasn't loaded.
		ActivityController<FlickrGallery> gallery = Robolectric.buildActivity(FlickrGallery.class).create();
		gallery.get().getSupportFragmentManager().executePendingTransactions();
		Fragment list = gallery.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		gallery.destroy();
		assertFalse(list.isAdded());
	}

	@Test
	public void refreshFetchesTheChangedSets() throws Exception {
		FlickrGallery gallery = startGallery();
		// The server rereads the data file on every request, so after this rewrite a refresh
		// returns "Forms" in place of "Shapes".
		Files.write(data.toPath(), new String(Files.readAllBytes(data.toPath()), "UTF-8")
				.replace("Shapes", "Forms").getBytes("UTF-8"));
		gallery.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, optionsMenu(gallery).findItem(R.id.refresh));
		// The old rows may show for a while, so the test waits until row 0 carries the new title.
		waitFor(() -> photosetList(gallery).getAdapter().getCount() > 0
				&& row(photosetList(gallery), 0).startsWith("Forms"));
		assertEquals(2, photosetList(gallery).getCount());
	}

	@Test
	public void unreachableFlickrShowsNoPhotosets() throws Exception {
		// The server is stopped before the first request, so both the Flickr read and the database
		// give nothing.
		server.stop();
		FlickrGallery gallery = startGallery();
		assertEquals(0, photosetList(gallery).getCount());
		assertEquals("No Photosets", ((TextView) photosetList(gallery).getEmptyView()).getText().toString());
	}
}
