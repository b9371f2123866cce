package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;

/**
 * Ends the store list's load-more when there is no further page: says so in the footer.
 */
public class DelayedRefreshTask implements Runnable {

	private final StoreFragment fragment;

	public DelayedRefreshTask(StoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadProgress.setVisibility(View.GONE);
		fragment.moreText.setText("没有更多啦!");
		fragment.loadingMore = false;
	}
}
