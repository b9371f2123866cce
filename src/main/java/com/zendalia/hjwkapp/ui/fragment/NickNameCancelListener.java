package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;

import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;

/**
 * "取消" of the nickname and signature dialogs: closes the dialog.
 */
class NickNameCancelListener implements View.OnClickListener {

	private final DialogBuilder dialog;

	NickNameCancelListener(SelfSettingsFragment fragment, DialogBuilder dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
