package com.socialize;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for the Socialize SDK, which isn't served here. */
public class Socialize {
	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		Log.d("Socialize", "Socialize started for " + activity.getClass().getSimpleName());
	}
}
