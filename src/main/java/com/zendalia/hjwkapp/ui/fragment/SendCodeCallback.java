package com.zendalia.hjwkapp.ui.fragment;

/**
 * Answer to the forgot-password code request: a refusal (e.g. an unknown phone) is shown in the
 * hint.
 */
class SendCodeCallback implements IResponseCallback {

	private final ForgetPasswordFragment fragment;

	SendCodeCallback(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
	}

	@Override
	public void onFailure(String response) {
		fragment.showError(response);
	}
}
