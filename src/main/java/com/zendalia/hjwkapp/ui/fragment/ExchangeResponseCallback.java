package com.zendalia.hjwkapp.ui.fragment;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.mode.SendQQSuccessInfo;

/**
 * The answer of a store exchange: error_code 0 shows the code; any other answer means someone
 * was quicker; a failed request is a network error. All but success reset the button.
 */
public class ExchangeResponseCallback implements IResponseCallback {

	private final StoreDetailFragment fragment;

	public ExchangeResponseCallback(StoreDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		SendQQSuccessInfo info = new Gson().fromJson(response, SendQQSuccessInfo.class);
		if (info.error_code == 0) {
			fragment.handler.obtainMessage(StoreDetailFragment.MSG_EXCHANGED_CODE, info).sendToTarget();
		} else {
			fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_TOO_SLOW);
			fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_RESET_BUTTON);
		}
	}

	@Override
	public void onFailure(String response) {
		fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_NETWORK_FAILURE);
		fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_RESET_BUTTON);
	}
}
