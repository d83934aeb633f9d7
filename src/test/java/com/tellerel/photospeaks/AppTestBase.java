/*
 * Base for Robolectric tests. Before each test it nulls every static FlickrData or FlickrDataBase
 * field of three app classes, resets the click counter and photo list, and copies
 * stubs/flickrserver to a temp folder. It then serves sample.json from that copy on a local HTTP
 * server and points the app's flickr_host preference at it; after each test it stops the server.
 * The helpers run the main looper while background threads finish, find the photoset list, build
 * menus, read rows and open ShowPhoto.
 */
package com.tellerel.photospeaks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.tellerel.ads.constants;

import flickrserver.FlickrStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Starts the Flickr stand-in on a copy of the sample data and clears the app's singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected File data;
	protected FlickrStubServer server;

	@Before
	public void startServer() throws Exception {
		// getInstance caches its object, and FlickrData builds its REST host only once. Without
		// this reset, a test would reuse the previous test's database and server port. Only fields
		// whose declared type is exactly one of the two classes are cleared.
		for (Class<?> type : new Class<?>[] { FlickrData.class, FlickrDataBase.class, PhotosetActivity2.class })
			for (Field field : type.getDeclaredFields())
				if (field.getType() == FlickrData.class || field.getType() == FlickrDataBase.class) {
					field.setAccessible(true);
					field.set(null, null);
				}
		constants.photos_clicked = 0;
		FlickrData.mPhotos.clear();
		// Working on a copy lets a test rewrite sample.json (as the refresh test does) without
		// changing the checked-in data.
		File folder = Files.createTempDirectory("flickr").toFile();
		for (File file : new File("stubs/flickrserver").listFiles())
			Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
		data = new File(folder, "sample.json");
		server = new FlickrStubServer(data);
		// This must run before any FlickrData is built, because its constructor reads flickr_host
		// only once.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("flickr_host", server.hostAndPort()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 10 ms sleep give roughly five seconds before the AssertionError. Each
		// round first runs the posted main-thread tasks, such as ImageLoader's handler posts and
		// runOnUiThread blocks.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	protected static ListView photosetList(PhotosetActivity2 activity) {
		return ((PhotosetActivity2.AppListFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content)).getListView();
	}

	/** Waits until the gallery has loaded its list. */
	protected static FlickrGallery listed(FlickrGallery gallery) throws Exception {
		// Either rows or a visible empty view counts as loaded, so this also ends when Flickr
		// can't be reached.
		waitFor(() -> photosetList(gallery).getAdapter().getCount() > 0 || photosetList(gallery).getEmptyView().isShown());
		return gallery;
	}

	/** The options menu as the activity creates it. */
	protected static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		// Asking for the options panel makes the activity inflate and prepare its options menu
		// into the RoboMenu, with item titles as the activity sets them.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		return menu;
	}

	/** A photoset row as it shows: title / count. */
	protected static String row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(android.R.id.text1)).getText() + " / "
				+ ((TextView) row.findViewById(android.R.id.text2)).getText();
	}

	/** Opens ShowPhoto on a photo with this title and the stand-in's red image. */
	protected ShowPhoto showPhoto(String title) {
		// Each call appends an entry and opens the last index, so mPhotos grows with repeated
		// calls. Every entry has id 9001, so all of them share one favorite state.
		FlickrData.mPhotos.add(new MyPhoto("9001", title, "http://" + server.hostAndPort() + "/images/red.png"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhoto.class);
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(ShowPhoto.class, intent.putExtra("index", FlickrData.mPhotos.size() - 1)).setup().get();
	}

	protected static FlickrGallery startGallery() throws Exception {
		return listed(Robolectric.setupActivity(FlickrGallery.class));
	}
}
