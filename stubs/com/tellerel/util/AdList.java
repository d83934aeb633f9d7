package com.tellerel.util;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Stand-in for the ad service's list of ads, which isn't served here: one line says so. */
public class AdList extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Ad list");
		setContentView(text);
	}
}
