package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;

import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;

/**
 * The QQ dialog's button it is wired to, 取消兑换: closes the dialog and calls the exchange off.
 */
public class ExchangeCancelListener implements View.OnClickListener {

	private final StoreDetailFragment fragment;
	private final DialogBuilder dialog;

	public ExchangeCancelListener(StoreDetailFragment fragment, DialogBuilder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		fragment.handler.sendEmptyMessage(StoreDetailFragment.MSG_EXCHANGE_CANCELLED);
	}
}
