package com.zendalia.hjwkapp.ui.fragment;

import android.text.TextUtils;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ToastUtil;

/**
 * Answer to a profile edit: once the server has it, the new nickname (or signature) is shown and
 * kept, so the personal center shows it too.
 */
class SubmitUserInfoCallback implements IResponseCallback {

	private final SelfSettingsFragment fragment;
	private final String nickName;

	SubmitUserInfoCallback(SelfSettingsFragment fragment, String nickName) {
		this.fragment = fragment;
		this.nickName = nickName;
	}

	@Override
	public void onSuccess(String response) {
		if (!TextUtils.isEmpty(nickName)) {
			PrefUtil.putString("user_nickname", nickName);
			fragment.nickNameText.setText(nickName);
		} else {
			PrefUtil.putString("user_signature", fragment.signatureText.getText().toString());
		}
		ToastUtil.show(MyApplication.getContext(), "修改成功");
	}

	@Override
	public void onFailure(String response) {
		fragment.handler.sendEmptyMessage(3);
	}
}
