package com.zendalia.hjwkapp.ui.fragment;

/**
 * Answer to the login with the new password: success keeps the token, a refusal is shown in the
 * hint.
 */
class LoginCallback implements IResponseCallback {

	private final ForgetPasswordFragmentTwo fragment;

	LoginCallback(ForgetPasswordFragmentTwo fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		fragment.onLoginSuccess(response);
	}

	@Override
	public void onFailure(String response) {
		fragment.showError(response);
	}
}
