package com.zendalia.hjwkapp.ui.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.util.PrefUtil;

import java.util.ArrayList;

/**
 * Keeps the recommended game list the home page received (in the preferences, as JSON), for when
 * an answer comes without one; it is cleared when the list of installed packages is sent again.
 */
public class PackageHelper {

	private static PackageHelper sInstance;
	private final String mKey;

	protected PackageHelper(String key) {
		mKey = key;
	}

	public static synchronized PackageHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PackageHelper("rec_game_list");
		}
		return sInstance;
	}

	/** The list kept, empty if none. */
	public ArrayList<HjItemInfo> getGameList() {
		ArrayList<HjItemInfo> list = new Gson().fromJson(PrefUtil.getString(mKey, ""),
				new TypeToken<ArrayList<HjItemInfo>>() {
				}.getType());
		return list == null ? new ArrayList<HjItemInfo>() : list;
	}

	public void saveGameList(ArrayList<HjItemInfo> list) {
		PrefUtil.putString(mKey, new Gson().toJson(list));
	}

	public void clearCache() {
		PrefUtil.remove(mKey);
	}
}
