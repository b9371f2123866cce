package com.zendalia.hjwkapp.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The app's cache: its cache folders (images and other downloaded data), measured and emptied.
 */
public class CacheUtils {

	/**
	 * The size of the cache as shown in the settings, e.g. "0B", "12.5KB", "3.2MB".
	 */
	public static String getCacheSize(Context context) {
		long size = 0;
		for (File dir : cacheDirs(context)) {
			size += sizeOf(dir);
		}
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.1fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
	}

	/**
	 * Deletes everything in the cache folders; the folders themselves stay.
	 */
	public static void clearCache(Context context) {
		for (File dir : cacheDirs(context)) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					delete(file);
				}
			}
		}
	}

	private static File[] cacheDirs(Context context) {
		File external = context.getExternalCacheDir();
		return external == null ? new File[] { context.getCacheDir() }
				: new File[] { context.getCacheDir(), external };
	}

	private static long sizeOf(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			return file.length();
		}
		long size = 0;
		for (File child : files) {
			size += sizeOf(child);
		}
		return size;
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}
}
