package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;

/**
 * The clear icon of the phone field shows only while the field has focus and text.
 */
class PhoneFocusListener implements View.OnFocusChangeListener {

	private final ForgetPasswordFragment fragment;

	PhoneFocusListener(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		String phone = fragment.phoneEdit.getText().toString().trim();
		fragment.clearButton.setVisibility(hasFocus && phone.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
