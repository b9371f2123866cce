package com.zendalia.hjwkapp.ui.game;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.HjItemInfo;

import java.util.ArrayList;

/**
 * Saves the installed games of the home page for LocalGameLoader.
 */
public class LocalGameTask implements Runnable {

	private final ArrayList<HjItemInfo> mList;

	public LocalGameTask(ArrayList<HjItemInfo> list) {
		mList = list;
	}

	@Override
	public void run() {
		LocalGameLoader.getInstance(MyApplication.getContext()).saveGameList(mList);
	}
}
