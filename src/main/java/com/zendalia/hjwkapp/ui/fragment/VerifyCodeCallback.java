package com.zendalia.hjwkapp.ui.fragment;

import com.zendalia.hjwkapp.util.PrefUtil;

/**
 * Answer to the code check: on success the phone is kept as the account's number (the second step
 * resets and logs in with it) and the reset code handed on; a refusal is shown in the hint.
 */
class VerifyCodeCallback implements IResponseCallback {

	private final ForgetPasswordFragment fragment;
	private final String phone;

	VerifyCodeCallback(ForgetPasswordFragment fragment, String phone) {
		this.fragment = fragment;
		this.phone = phone;
	}

	@Override
	public void onSuccess(String response) {
		PrefUtil.putString("user_phone_num", phone);
		fragment.onVerifySuccess(response);
	}

	@Override
	public void onFailure(String response) {
		fragment.showError(response);
	}
}
