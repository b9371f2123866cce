package com.zendalia.hjwkapp;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen with one int extra.
 */
public class ActivityNavigator {

	public static void launch(Activity from, Class<?> to, String key, int value) {
		Intent intent = new Intent(from, to);
		intent.putExtra(key, value);
		from.startActivity(intent);
	}
}
