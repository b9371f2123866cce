package com.zendalia.hjwkapp.ui.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.hjwkapp.mode.GameInfo;

import java.util.ArrayList;

/**
 * 收藏的游戏: the games collected on their game zone page, newest first, one per game_id. They
 * are kept as JSON in their own preferences file (GameInfo's download fields are transient, so
 * only the server fields are stored). Safe to call from any thread.
 */
public class CollectManager {

	private static final String PREFS_NAME = "collect_games";
	private static final String KEY_GAMES = "games";

	private static CollectManager sInstance;
	private final SharedPreferences mPrefs;
	private final Gson mGson = new Gson();

	private CollectManager(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized CollectManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CollectManager(context);
		}
		return sInstance;
	}

	public synchronized boolean isCollected(String gameId) {
		for (GameInfo game : getAllCollects()) {
			if (TextUtils.equals(game.game_id, gameId)) {
				return true;
			}
		}
		return false;
	}

	/** A game already collected stays where it is. */
	public synchronized void addCollect(GameInfo info) {
		if (isCollected(info.game_id)) {
			return;
		}
		ArrayList<GameInfo> games = getAllCollects();
		games.add(0, info);
		mPrefs.edit().putString(KEY_GAMES, mGson.toJson(games)).commit();
	}

	/** Page 0 is the newest pageSize games; a page past the end is empty. */
	public synchronized ArrayList<GameInfo> getCollects(int page, int pageSize) {
		ArrayList<GameInfo> games = getAllCollects();
		int from = Math.min(games.size(), page * pageSize);
		return new ArrayList<GameInfo>(games.subList(from, Math.min(games.size(), from + pageSize)));
	}

	public synchronized ArrayList<GameInfo> getAllCollects() {
		ArrayList<GameInfo> games = mGson.fromJson(mPrefs.getString(KEY_GAMES, "[]"),
				new TypeToken<ArrayList<GameInfo>>() {
				}.getType());
		return games == null ? new ArrayList<GameInfo>() : games;
	}
}
