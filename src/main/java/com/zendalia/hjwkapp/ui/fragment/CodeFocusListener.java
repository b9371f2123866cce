package com.zendalia.hjwkapp.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ToastUtil;

/**
 * Entering the code field asks for the phone number first: an empty one takes the focus back, a
 * short one is pointed out.
 */
class CodeFocusListener implements View.OnFocusChangeListener {

	private final ForgetPasswordFragment fragment;

	CodeFocusListener(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String phone = fragment.phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.show(MyApplication.getContext(), "手机号不能为空");
			fragment.phoneEdit.requestFocus();
		} else if (phone.length() < 11) {
			ToastUtil.show(MyApplication.getContext(), "手机号长度不够");
			fragment.codeEdit.clearFocus();
		}
	}
}
