/*
 * Reads the code from the fragment's cdkeyCodeView when tapped, so the listener can be set before
 * the code is shown.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zenterix.wk.R;

/**
 * The copy button beside a store good's code: puts the code on the clipboard.
 */
public class CdkeyCopyListener implements View.OnClickListener {

	private final StoreDetailFragment fragment;

	public CdkeyCopyListener(StoreDetailFragment.DetailHandler handler, StoreDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) MyApplication.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copies whatever the view shows at that moment, even when it is empty.
		clipboard.setText(fragment.cdkeyCodeView.getText());
		// Shown with the application context, so the toast does not depend on the fragment still
		// being attached.
		ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.gift_order_state_already));
	}
}
