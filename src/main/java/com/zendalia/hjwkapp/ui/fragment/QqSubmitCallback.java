package com.zendalia.hjwkapp.ui.fragment;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.mode.SendQQSuccessInfo;

/**
 * The answer of a QQ good's exchange: error_code 0 marks the good exchanged (12); any other answer
 * means someone was quicker (14); a failed request is a network error (13). All but success reset
 * the button (15).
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
			fragment.handler.obtainMessage(12, info).sendToTarget();
		} else {
			fragment.handler.obtainMessage(14, info).sendToTarget();
			fragment.handler.sendEmptyMessage(15);
		}
	}

	@Override
	public void onFailure(String response) {
		fragment.handler.sendEmptyMessage(13);
		fragment.handler.sendEmptyMessage(15);
	}
}
