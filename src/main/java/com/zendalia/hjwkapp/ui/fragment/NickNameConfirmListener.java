/*
 * Reads the nickname typed in the dialog and refuses an empty one with a toast. Otherwise it hands
 * the nickname to SelfSettingsFragment.sendUserInfo with an empty signature and closes the dialog.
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
 * "确定" of the nickname dialog: sends the typed nickname to the server.
 */
class NickNameConfirmListener implements View.OnClickListener {

	private final SelfSettingsFragment fragment;
	private final DialogBuilder dialog;

	NickNameConfirmListener(SelfSettingsFragment fragment, DialogBuilder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a name of only spaces counts as empty.
		String nickName = ((EditText) dialog.findViewById(R.id.et_setting_nickname)).getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			ToastUtil.show(MyApplication.getContext(), "昵称不能为空");
			return;
		}
		// The dialog closes only after the send has started, so an empty entry keeps it open for
		// correcting.
		SelfSettingsFragment.sendUserInfo(fragment, nickName, "");
		dialog.dismiss();
	}
}
