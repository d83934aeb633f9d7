package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for Google Analytics v3's tracker, which isn't served here: it logs each hit. */
public class EasyTracker {
	public static EasyTracker getInstance(Context context) {
		return new EasyTracker();
	}

	public void send(Map<String, String> hit) {
		Log.i("EasyTracker", "Analytics hit " + hit);
	}
}
