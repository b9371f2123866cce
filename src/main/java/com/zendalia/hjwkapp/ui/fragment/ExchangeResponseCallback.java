package com.zendalia.hjwkapp.ui.fragment;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.mode.SendQQSuccessInfo;

/**
 * The answer of a store exchange: error_code 0 shows the code (6); any other answer means someone
 * was quicker (7); a failed request is a network error (13). All but success reset the button (15).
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
			fragment.handler.obtainMessage(6, info).sendToTarget();
		} else {
			fragment.handler.sendEmptyMessage(7);
			fragment.handler.sendEmptyMessage(15);
		}
	}

	@Override
	public void onFailure(String response) {
		fragment.handler.sendEmptyMessage(13);
		fragment.handler.sendEmptyMessage(15);
	}
}
