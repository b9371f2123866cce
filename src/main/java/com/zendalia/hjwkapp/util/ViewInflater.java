package com.zendalia.hjwkapp.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.zendalia.hjwkapp.MyApplication;

/**
 * Inflates layouts with the application context and no parent, and reads the screen size.
 */
public class ViewInflater {

	public static View inflate(int layoutId) {
		return View.inflate(MyApplication.getContext(), layoutId, null);
	}

	public static int getScreenWidth() {
		return MyApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return MyApplication.getContext().getResources().getDisplayMetrics().heightPixels;
	}

	public static Drawable getDrawable(int resId) {
		return MyApplication.getContext().getResources().getDrawable(resId);
	}
}
