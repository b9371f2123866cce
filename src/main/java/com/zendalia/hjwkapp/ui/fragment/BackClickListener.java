package com.zendalia.hjwkapp.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zendalia.hjwkapp.AppActivityManager;

/**
 * Title-bar back icon of a page: closes the activity that hosts it, which AppActivityManager then
 * forgets.
 */
class BackClickListener implements View.OnClickListener {

	private final FragmentActivity activity;

	BackClickListener(Fragment fragment, FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity != null) {
			AppActivityManager.getInstance().finishTo(activity);
		}
	}
}
