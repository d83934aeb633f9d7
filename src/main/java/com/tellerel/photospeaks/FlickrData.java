package com.tellerel.photospeaks;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.googlecode.flickrjandroid.Flickr;
import com.googlecode.flickrjandroid.REST;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads a Flickr user's photosets and a photoset's photos through flickrj-android. The API host is
 * Flickr's unless the default preferences hold "flickr_host" as "host:port".
 */
public class FlickrData {
	/** The photoset whose photos readPhotos fetches, set when a photoset is tapped. */
	public static String photosetID;
	/** The photos of photosetID, read by ShowPhoto through an index. */
	public static ArrayList<MyPhoto> mPhotos = new ArrayList<MyPhoto>();
	private static FlickrData instance = null;

	private final Flickr flickr;
	private final String username;
	private final Context context;

	public static synchronized FlickrData getInstance(String apiKey, String apiSecret, String username, Context context) {
		if (instance == null)
			instance = new FlickrData(apiKey, apiSecret, username, context.getApplicationContext());
		return instance;
	}

	private FlickrData(String apiKey, String apiSecret, String username, Context context) {
		this.username = username;
		this.context = context;
		String[] host = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("flickr_host", Flickr.DEFAULT_API_HOST + ":80").split(":");
		try {
			flickr = new Flickr(apiKey, apiSecret, new REST(host[0], Integer.parseInt(host[1])));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user's photosets from Flickr, stored in the database; empty when Flickr fails. */
	public ArrayList<Photoset> getAllPhotosets() {
		ArrayList<Photoset> sets = new ArrayList<Photoset>();
		try {
			String userId = flickr.getPeopleInterface().findByUsername(username).getId();
			sets.addAll(flickr.getPhotosetsInterface().getList(userId).getPhotosets());
			FlickrDataBase.getInstance(context).savePhotoSets(sets, "null");
		} catch (Exception e) {
			Log.e(PhotosetActivity2.LOG_TAG, "Could not read the photosets of " + username, e);
		}
		return sets;
	}

	/** Reads photosetID's photos, with their medium size urls, into mPhotos; none when Flickr fails. */
	public void readPhotos() {
		ArrayList<MyPhoto> photos = new ArrayList<MyPhoto>();
		try {
			Photoset set = flickr.getPhotosetsInterface().getPhotos(photosetID,
					Collections.singleton("url_m"), Flickr.PRIVACY_LEVEL_NO_FILTER, 0, 0);
			for (Photo photo : set.getPhotoList())
				photos.add(new MyPhoto(photo.getId(), photo.getTitle(), photo.getMediumUrl()));
		} catch (Exception e) {
			Log.e(PhotosetActivity2.LOG_TAG, "Could not read the photos of " + photosetID, e);
		}
		mPhotos = photos;
	}
}
