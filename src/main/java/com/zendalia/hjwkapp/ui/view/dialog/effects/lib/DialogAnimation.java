package com.zendalia.hjwkapp.ui.view.dialog.effects.lib;

import android.view.View;

/**
 * 对话框出现时的动画
 */
public enum DialogAnimation {

	Fadein;

	void start(View view, int duration) {
		view.setAlpha(0f);
		view.animate().alpha(1f).setDuration(duration).start();
	}
}
