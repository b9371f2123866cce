/*
 * Builds the text "app_id=<package>&version=<versionName>" once per process and hands it, together
 * with any URL, to Utility.appendParameter. getInstance must have run before getUrl, buildUrl or
 * load is used. buildUrl and load simply return getUrl's result.
 */
package com.zendalia.hjwkapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zendalia.hjlegendwordh5game.utils.Utility;

/**
 * Finishes request addresses: appends the app's common parameters (its package as app_id, and its
 * version) to a URL.
 */
public class ArticleStore {

	private static ArticleStore sInstance;
	private final String mCommonParameter;

	private ArticleStore(Context context) {
		// If the package lookup fails, the version stays empty, which gives for example
		// app_id=com.x&version=.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mCommonParameter = "app_id=" + context.getPackageName() + "&version=" + version;
	}

	public static synchronized ArticleStore getInstance(Context context) {
		if (sInstance == null) {
			// Only the first call's context is used, and the parameter text is fixed then. Later
			// calls ignore their context argument.
			sInstance = new ArticleStore(context.getApplicationContext());
		}
		return sInstance;
	}

	public String getUrl(String url) {
		return Utility.appendParameter(url, mCommonParameter);
	}

	public String buildUrl(String url) {
		return getUrl(url);
	}

	public String load(String url) {
		return getUrl(url);
	}
}
