package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Google Analytics v3's tracker, which isn't served here: it logs each hit. */
public class EasyTracker {
	private static EasyTracker instance = null;

	public static synchronized EasyTracker getInstance(Context context) {
		if (instance == null)
			instance = new EasyTracker();
		return instance;
	}

	public void send(Map<String, String> hit) {
		Log.i("EasyTracker", "Analytics hit " + hit);
	}
}
