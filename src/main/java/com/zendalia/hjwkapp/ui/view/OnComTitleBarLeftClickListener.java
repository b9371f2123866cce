package com.zendalia.hjwkapp.ui.view;

import android.view.View;

/**
 * 标题栏左侧(返回)按钮的点击回调,可直接传给 ComTitleBar.setBackListener
 */
public interface OnComTitleBarLeftClickListener extends View.OnClickListener {

	void doLeft();

	@Override
	default void onClick(View v) {
		doLeft();
	}
}
