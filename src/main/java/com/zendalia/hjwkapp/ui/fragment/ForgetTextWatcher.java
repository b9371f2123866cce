/*
 * Watches the phone field's text and toggles the fragment's clear icon; only afterTextChanged
 * acts, so the icon follows each edit's final text.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of the phone field while it holds text.
 */
class ForgetTextWatcher implements TextWatcher {

	private final ForgetPasswordFragment fragment;

	ForgetTextWatcher(ForgetPasswordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any length above zero shows the icon; INVISIBLE rather than GONE keeps its space in the
		// layout.
		fragment.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
