package com.zendalia.hjwkapp.ui.helper;

import android.content.Context;

import com.zendalia.hjwkapp.mode.HjItemInfo;

import java.util.ArrayList;

/**
 * Keeps the recommended game list the home page received; it is cleared when the list of
 * installed packages is sent again.
 */
public class PackageHelper {

	private static PackageHelper sInstance;
	private final ArrayList<HjItemInfo> mGameList = new ArrayList<HjItemInfo>();

	public static synchronized PackageHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PackageHelper();
		}
		return sInstance;
	}

	public void clearCache() {
		mGameList.clear();
	}
}
