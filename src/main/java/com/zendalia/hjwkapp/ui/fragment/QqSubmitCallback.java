package com.zendalia.hjwkapp.ui.fragment;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.mode.SendQQSuccessInfo;

/**
 * The answer of a QQ good's exchange: error_code 0 marks the good exchanged; any other answer
 * means someone was quicker; a failed request is a network error. All but success reset
 * the button.
 */
public class QqSubmitCallback implements IResponseCallback {

	private final StoreDetailFragment fragment;

	public QqSubmitCallback(StoreDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		SendQQSuccessInfo info = new Gson().fromJson(response, SendQQSuccessInfo.class);
		if (info.error_code == 0) {
			fragment.handler.obtainMessage(StoreDetailFragment.MSG_EXCHANGE_SENT, info).sendToTarget();
		} else {
			fragment.handler.obtainMessage(StoreDetailFragment.MSG_SLOW_NOTICE, info).sendToTarget();
			fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_RESET_BUTTON);
		}
	}

	@Override
	public void onFailure(String response) {
		fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_NETWORK_FAILURE);
		fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_RESET_BUTTON);
	}
}
