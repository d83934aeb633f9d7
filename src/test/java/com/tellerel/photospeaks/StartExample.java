package com.tellerel.photospeaks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import flickrserver.FlickrStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The start, not a test: runs the app in its host against the Flickr stand-in, on the sample data
 * or the file given as -Ddata, and prints the launcher screen's title and rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		FlickrStubServer server = new FlickrStubServer(new File(System.getProperty("data", "stubs/flickrserver/sample.json")));
		Application app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("flickr_host", server.hostAndPort()).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		FlickrGallery gallery = AppTestBase.listed((FlickrGallery) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get());
		ListView list = AppTestBase.photosetList(gallery);
		System.out.println(gallery.getTitle());
		for (int i = 0; i < list.getCount(); i++)
			System.out.println(AppTestBase.row(list, i));
		if (list.getCount() == 0)
			System.out.println(((TextView) list.getEmptyView()).getText());
		server.stop();
	}
}
