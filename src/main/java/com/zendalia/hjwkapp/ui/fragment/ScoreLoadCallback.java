package com.zendalia.hjwkapp.ui.fragment;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.mode.UserScore;

/**
 * The user's score, loaded when 兑换 is pressed on a store good: the detail handler goes on with
 * the exchange (9), or tells of the network error (10) and resets the button (15).
 */
public class ScoreLoadCallback implements IResponseCallback {

	private final StoreDetailFragment fragment;

	public ScoreLoadCallback(StoreDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		UserScore score = new Gson().fromJson(response, UserScore.class);
		fragment.handler.obtainMessage(9, score).sendToTarget();
	}

	@Override
	public void onFailure(String response) {
		fragment.handler.sendEmptyMessage(10);
		fragment.handler.sendEmptyMessage(15);
	}
}
