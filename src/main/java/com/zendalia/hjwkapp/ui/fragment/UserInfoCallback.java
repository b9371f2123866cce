package com.zendalia.hjwkapp.ui.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.hjwkapp.mode.MyUserInfo;

/**
 * The user's profile from the server: handed to the personal center's handler, which shows the
 * nickname and signature and keeps them. A refusal leaves the page as it is.
 */
class UserInfoCallback implements IResponseCallback {

	private final PersonalCenterFragment fragment;

	UserInfoCallback(PersonalCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String response) {
		try {
			MyUserInfo userInfo = new Gson().fromJson(response, MyUserInfo.class);
			if (userInfo != null && userInfo.info != null) {
				fragment.loginHandler.obtainMessage(PersonalCenterFragment.CODE_REFRESH_STATE, userInfo).sendToTarget();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String response) {
	}
}
