package com.socialize.ui.actionbar;

/** Stand-in for Socialize's action bar options, which aren't served here: the bar's colour. */
public class ActionBarOptions {
	private int backgroundColor;

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
}
