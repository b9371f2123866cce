package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;

import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;

/**
 * 确定 of the dialogs that refuse an exchange (the good was already received, the score or the level is
 * too low): closes it and gives the exchange button back.
 */
public class GiftTakenConfirmListener implements View.OnClickListener {

	private final StoreDetailFragment fragment;
	private final DialogBuilder dialog;

	public GiftTakenConfirmListener(StoreDetailFragment fragment, DialogBuilder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_RESET_BUTTON);
	}
}
