package com.zendalia.hjwkapp.ui.fragment;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.mode.UserScore;

/**
 * The user's score, loaded when 兑换 is pressed on a store good: the detail handler goes on with
 * the exchange, or tells of the network error and resets the button.
 */
public class ScoreLoadCallback implements IResponseCallback {

	private final StoreDetailFragment fragment;

	public ScoreLoadCallback(StoreDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		UserScore score = new Gson().fromJson(response, UserScore.class);
		fragment.handler.obtainMessage(StoreDetailFragment.MSG_SCORE_LOADED, score).sendToTarget();
	}

	@Override
	public void onFailure(String response) {
		fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_NETWORK_ERROR);
		fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_RESET_BUTTON);
	}
}
