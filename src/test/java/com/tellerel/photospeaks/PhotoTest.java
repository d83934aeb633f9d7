/*
 * Drives the app from the gallery through a photoset to one photo, and checks three more ShowPhoto
 * cases: a bad index, the ldpi layout, and the interstitial count.
 */
package com.tellerel.photospeaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.ads.constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class PhotoTest extends AppTestBase {
	@Test
	public void tapsOpenASetAndAPhoto() throws Exception {
		FlickrGallery gallery = startGallery();
		// Row 1 is the second set in the sample data, which the next assertion expects to be
		// "Colours".
		photosetList(gallery).performItemClick(null, 1, 1);
		Intent opened = shadowOf(gallery).getNextStartedActivity();
		assertEquals("Colours", opened.getStringExtra("title"));
		PhotoListActivity photos = Robolectric.buildActivity(PhotoListActivity.class, opened).setup().get();
		ListView list = photos.getListView();
		// The adapter appears only after the background readPhotos has finished.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Colours", photos.getTitle());
		// The Colours set holds two photos, and row 1 is the yellow circle.
		assertEquals(2, list.getCount());
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title);
		assertEquals("Yellow circle", title.getText().toString());

		list.performItemClick(null, 1, 1);
		ShowPhoto show = Robolectric.buildActivity(ShowPhoto.class, shadowOf(photos).getNextStartedActivity()).setup().get();
		ImageView image = (ImageView) show.findViewById(R.id.largeImage);
		// The large image is set only after its download, so the test waits for a drawable.
		waitFor(() -> image.getDrawable() != null);
		assertEquals("Yellow circle", show.getTitle());
		// ShowPhoto shows the photo at 240 px width, the same width the wallpaper test expects.
		assertEquals(240, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aBadIndexFinishesShowPhoto() {
		// The base class empties mPhotos, so index 5 is out of range; creation alone must already
		// finish the activity.
		ShowPhoto show = Robolectric.buildActivity(ShowPhoto.class, new Intent().putExtra("index", 5)).create().get();
		assertTrue(show.isFinishing());
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void anLdpiScreenTakesThePlainLayout() {
		ShowPhoto show = showPhoto("Plain");
		// On ldpi, RootView must sit directly in the content frame, with no wrapper view between
		// them.
		assertEquals(android.R.id.content, ((android.view.View) show.findViewById(R.id.RootView).getParent()).getId());
	}

	@Test
	public void theOpeningAfterTheMaximumShowsTheInterstitial() {
		// Starting one below the maximum: the first open raises the count to the maximum (11 to
		// 12) and shows no ad. The next open shows the interstitial, resets the count to 0 and
		// sends one analytics hit.
		constants.photos_clicked = constants.photos_clicks_max - 1;
		showPhoto("Plain");
		assertEquals(constants.photos_clicks_max, constants.photos_clicked);
		assertTrue(ShadowLog.getLogsForTag("Admob_ads").isEmpty());
		showPhoto("Plain");
		assertEquals(0, constants.photos_clicked);
		assertNotNull(ShadowLog.getLogsForTag("Admob_ads").get(0));
		// EasyTracker logs each hit's map, so the event label shows up in the log message.
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(0).msg.contains("every12photos_opened"));
	}
}
