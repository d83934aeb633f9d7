package com.tellerel.ads;

/** Counts photo openings between two interstitial ads. */
public class constants {
	public static int photos_clicked = 0;
	public static int photos_clicks_max = 12;
	public static int ads_swap = 0;
}
