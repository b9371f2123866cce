package com.zendalia.hjwkapp.ui.fragment;

/**
 * Answer to the new password: success goes on to the login, a refusal closes the screen.
 */
class UpdatePasswordCallback implements IResponseCallback {

	private final ForgetPasswordFragmentTwo fragment;

	UpdatePasswordCallback(ForgetPasswordFragmentTwo fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		fragment.onSubmitSuccess(response);
	}

	@Override
	public void onFailure(String response) {
		fragment.onSubmitFailure(response);
	}
}
