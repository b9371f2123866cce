/*
 * Runnable that writes a recommended-game list to the shared PackageHelper, which stores it as
 * JSON under rec_game_list.
 */
package com.zendalia.hjwkapp.ui.game;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.ui.helper.PackageHelper;

import java.util.ArrayList;

/**
 * Saves the recommended games of the home page for PackageHelper.
 */
public class RecGameTask implements Runnable {

	private final ArrayList<HjItemInfo> mList;

	public RecGameTask(ArrayList<HjItemInfo> list) {
		mList = list;
	}

	@Override
	public void run() {
		// Uses the application context, so the task holds no screen's context.
		PackageHelper.getInstance(MyApplication.getContext()).saveGameList(mList);
	}
}
