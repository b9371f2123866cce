package com.zendalia.hjwkapp.ui.game;

import android.content.Context;

import com.zendalia.hjwkapp.ui.helper.PackageHelper;

/**
 * Keeps the installed games the home page last received, as PackageHelper keeps the recommended
 * ones.
 */
public class LocalGameLoader extends PackageHelper {

	private static LocalGameLoader sInstance;

	private LocalGameLoader() {
		super("local_game_list");
	}

	public static synchronized LocalGameLoader getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LocalGameLoader();
		}
		return sInstance;
	}
}
