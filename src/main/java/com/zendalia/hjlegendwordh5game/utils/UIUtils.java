/*
 * Helpers tied to the application context, so they work without an activity but use the
 * application's theme.
 */
package com.zendalia.hjlegendwordh5game.utils;

import android.view.View;

import com.zendalia.hjlegendwordh5game.MyApplication;

/**
 * UI相关工具
 */
public class UIUtils {

	public static View inflate(int layoutId) {
		// No parent is given, so the layout parameters on the layout's root are dropped.
		return View.inflate(MyApplication.getMyContext(), layoutId, null);
	}

	public static int getScreenWidth() {
		return MyApplication.getMyContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static String getString(int resId) {
		return MyApplication.getMyContext().getResources().getString(resId);
	}
}
