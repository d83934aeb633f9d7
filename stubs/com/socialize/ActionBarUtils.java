package com.socialize;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

/**
 * Stand-in for Socialize's action bar, which isn't served here: the layout above a plain bar in
 * the options' colour that shows the entity's name.
 */
public class ActionBarUtils {
	public static View showActionBar(Activity activity, int layoutId, Entity entity, ActionBarOptions options) {
		LinearLayout wrapper = new LinearLayout(activity);
		wrapper.setOrientation(LinearLayout.VERTICAL);
		wrapper.addView(activity.getLayoutInflater().inflate(layoutId, wrapper, false),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		TextView bar = new TextView(activity);
		bar.setText(entity.getName());
		bar.setBackgroundColor(options.getBackgroundColor());
		bar.setTextColor(Color.WHITE);
		wrapper.addView(bar);
		return wrapper;
	}
}
