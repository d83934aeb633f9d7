/*
 * Keeps one SQLite helper over flickr.db at schema version 1 with two tables: photosets, keyed by
 * Flickr id and grouped under a collection id, and favorites, a set of photo ids. FlickrData
 * writes each photoset list it fetches through savePhotoSets, and readAllPhotoSets reads one
 * collection back in row order. refreshCollection empties the whole photosets table, so the next
 * read of any collection returns an empty list. The favorite methods read and write the second
 * table one id at a time.
 */
package com.tellerel.photospeaks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.googlecode.flickrjandroid.photosets.Photoset;

import java.util.ArrayList;
import java.util.Collection;

/** Stores the photosets read from Flickr, by collection, and the favorite photos. */
public class FlickrDataBase extends SQLiteOpenHelper {
	/**
	 * AppTestBase sets this field to null before each test, so every test opens the helper anew.
	 */
	private static FlickrDataBase instance = null;

	/**
	 * Keeps the application context rather than the caller's, because the helper lives in a static
	 * field for as long as the process.
	 */
	public static synchronized FlickrDataBase getInstance(Context context) {
		if (instance == null)
			instance = new FlickrDataBase(context.getApplicationContext());
		return instance;
	}

	private FlickrDataBase(Context context) {
		super(context, "flickr.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE photosets (id TEXT PRIMARY KEY, collection_id TEXT, title TEXT, photos INTEGER)");
		db.execSQL("CREATE TABLE favorites (photo_id TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Only id, title and photo count are filled in; the other Photoset fields keep their defaults.
	 * ORDER BY rowid gives insertion order. A set that was saved again is moved to the end,
	 * because REPLACE deletes the old row and inserts a new one with a new rowid.
	 */
	public ArrayList<Photoset> readAllPhotoSets(String collectionId) {
		ArrayList<Photoset> sets = new ArrayList<Photoset>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, title, photos FROM photosets WHERE collection_id = ? ORDER BY rowid",
				new String[] { collectionId });
		try {
			while (cursor.moveToNext()) {
				Photoset set = new Photoset();
				set.setId(cursor.getString(0));
				set.setTitle(cursor.getString(1));
				set.setPhotoCount(cursor.getInt(2));
				sets.add(set);
			}
		} finally {
			cursor.close();
		}
		return sets;
	}

	/**
	 * Each set replaces any row with the same id, so saving a set under another collection id
	 * moves it there. No transaction is opened, so every insert commits on its own.
	 */
	public void savePhotoSets(Collection<Photoset> sets, String collectionId) {
		SQLiteDatabase db = getWritableDatabase();
		for (Photoset set : sets) {
			ContentValues values = new ContentValues();
			values.put("id", set.getId());
			values.put("collection_id", collectionId);
			values.put("title", set.getTitle());
			values.put("photos", set.getPhotoCount());
			db.insertWithOnConflict("photosets", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Forgets the stored photosets, so that the next load asks Flickr. */
	public void refreshCollection() {
		getWritableDatabase().delete("photosets", null, null);
	}

	public void closeDataBase() {
		close();
	}

	/**
	 * True as soon as one row matches; because photo_id is the primary key, the count can only be
	 * 0 or 1.
	 */
	public boolean isFavorite(String photoId) {
		return DatabaseUtils.longForQuery(getReadableDatabase(),
				"SELECT COUNT(*) FROM favorites WHERE photo_id = ?", new String[] { photoId }) > 0;
	}

	public void saveFavorite(String photoId) {
		ContentValues values = new ContentValues();
		values.put("photo_id", photoId);
		// IGNORE makes saving an id that is already stored a no-op instead of a constraint error.
		getWritableDatabase().insertWithOnConflict("favorites", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void removeFavorite(String photoId) {
		getWritableDatabase().delete("favorites", "photo_id = ?", new String[] { photoId });
	}
}
