/*
 * Reads and writes values in one private preferences file reached through the application context,
 * so no activity is needed.
 */
package com.zendalia.hjlegendwordh5game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.hjlegendwordh5game.MyApplication;

/**
 * SharedPreferences工具
 */
public class SpUtil {

	private static SharedPreferences getSp() {
		return MyApplication.getMyContext().getSharedPreferences(
				Config.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defValue) {
		return getSp().getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return getSp().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		// commit() writes before returning, so a read right after, even on another thread, sees
		// the value.
		getSp().edit().putLong(key, value).commit();
	}
}
