/*
 * Reads the signature typed in the dialog and refuses an empty one with a toast. Otherwise it
 * shows the signature on the fragment, hands it to SelfSettingsFragment.sendUserInfo with an empty
 * nickname, and closes the dialog.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zenterix.wk.R;

/**
 * "确定" of the signature dialog: shows the typed signature and sends it to the server.
 */
class SignatureConfirmListener implements View.OnClickListener {

	private final SelfSettingsFragment fragment;
	private final DialogBuilder dialog;

	SignatureConfirmListener(SelfSettingsFragment fragment, DialogBuilder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Reads the same field id the nickname dialog uses; trimming makes a blank entry count as
		// empty.
		String signature = ((EditText) dialog.findViewById(R.id.et_setting_nickname)).getText().toString().trim();
		if (TextUtils.isEmpty(signature)) {
			ToastUtil.show(MyApplication.getContext(), "签名不能为空");
			return;
		}
		// Set before sending, because on success a SubmitUserInfoCallback holding an empty
		// nickname stores the signature from this text.
		fragment.signatureText.setText(signature);
		SelfSettingsFragment.sendUserInfo(fragment, "", signature);
		dialog.dismiss();
	}
}
