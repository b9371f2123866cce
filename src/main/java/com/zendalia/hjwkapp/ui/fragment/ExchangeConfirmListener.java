package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;
import android.widget.EditText;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zenterix.wk.R;

/**
 * The QQ dialog's button it is wired to, 确定兑换: a valid QQ number goes with the exchange and the
 * dialog closes; another stays for correcting.
 */
public class ExchangeConfirmListener implements View.OnClickListener {

	private final StoreDetailFragment fragment;
	private final DialogBuilder dialog;

	public ExchangeConfirmListener(StoreDetailFragment fragment, DialogBuilder dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String qq = ((EditText) dialog.findViewById(R.id.et_exchange_qq)).getText().toString().trim();
		if (!fragment.isValidQq(qq)) {
			ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.store_qq_invalid));
			return;
		}
		fragment.submitQq(qq);
		dialog.dismiss();
	}
}
