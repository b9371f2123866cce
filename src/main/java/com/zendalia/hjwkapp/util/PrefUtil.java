/*
 * Every call opens the preferences named by Config.PREFERENCE_NAME through the application
 * context. Each write uses commit(), which returns only after the change is written, so a caller
 * on the main thread waits for disk I/O. get and put forward to getString and putString.
 */
package com.zendalia.hjwkapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zendalia.hjlegendwordh5game.utils.Config;
import com.zendalia.hjwkapp.MyApplication;

/**
 * The app's one preferences store: every key ("isFirst", "login_token", ...) lives in the same
 * file, whoever writes or reads it.
 */
public class PrefUtil {

	private static SharedPreferences getPrefs() {
		return MyApplication.getContext().getSharedPreferences(
				Config.PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}

	public static String get(String key, String defValue) {
		return getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// Each write builds a new editor and commits just its one key. Several values written in a
		// row are therefore separate writes, not one atomic change.
		getPrefs().edit().putString(key, value).commit();
	}

	public static void put(String key, String value) {
		putString(key, value);
	}

	public static void remove(String key) {
		getPrefs().edit().remove(key).commit();
	}

	public static long getLong(String key, long defValue) {
		return getPrefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		getPrefs().edit().putLong(key, value).commit();
	}

	/**
	 * Reading a key stored with another type, such as a String under the same name, throws
	 * ClassCastException. This class has no putInt.
	 */
	public static int getInt(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}
}
