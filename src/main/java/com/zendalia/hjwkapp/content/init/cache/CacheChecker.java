package com.zendalia.hjwkapp.content.init.cache;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.content.INetTaskEnableJudge;
import com.zendalia.hjlegendwordh5game.content.NetworkManager;

/**
 * Decides whether the start-up reports and the daily update check may go out: only while a
 * network is up.
 */
public class CacheChecker implements INetTaskEnableJudge {

	private final Context mContext;

	public CacheChecker(Context context) {
		mContext = context;
	}

	/**
	 * 1 while a network is up, otherwise 0.
	 */
	public long check() {
		return NetworkManager.isNetworkConnected(mContext) ? 1 : 0;
	}

	@Override
	public boolean doJudge() {
		return check() > 0;
	}
}
