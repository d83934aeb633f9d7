package com.tellerel.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the AdMob ad service, which isn't served here: the banner is a plain placeholder
 * view and the interstitial is only logged.
 */
public class Admob_ads {
	public Admob_ads(Activity activity) {
	}

	public void admob_bannerAds(Activity activity, ViewGroup container) {
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setTextColor(Color.BLACK);
		container.addView(banner);
	}

	public void admob_interstitialAd(Activity activity, String publisherId) {
		Log.i("Admob_ads", "Interstitial ad shown for " + publisherId);
	}
}
