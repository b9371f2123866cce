/*
 * When the no-network popup closes, this resets the activity window's alpha to fully opaque, so
 * the window no longer stays dimmed.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * The no-network popup closed: the dimmed window is made opaque again.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	private final Activity activity;

	PopupDismissListener(SystemSettingsFragment fragment, Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// The params are written back with setAttributes, because changing the returned object
		// alone does not update the window.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = 1.0f;
		activity.getWindow().setAttributes(params);
	}
}
