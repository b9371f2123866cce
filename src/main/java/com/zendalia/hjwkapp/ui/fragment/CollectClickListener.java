package com.zendalia.hjwkapp.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zendalia.hjwkapp.ReplacFragmentActivity;

/**
 * The settings icon in the personal center's title bar: opens the system settings (position 103).
 */
class CollectClickListener implements View.OnClickListener {

	private final FragmentActivity activity;

	CollectClickListener(PersonalCenterFragment fragment, FragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity != null) {
			Intent intent = new Intent(activity, ReplacFragmentActivity.class);
			intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, 103);
			activity.startActivity(intent);
		}
	}
}
