/*
 * Shows a short toast; like any Toast call, it needs a thread with a Looper.
 */
package com.zendalia.hjlegendwordh5game.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtil {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
