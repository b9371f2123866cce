/*
 * The three share fields are read only when a cell is tapped, so setTitle, setContent and
 * setImageUrl may be called after the panel is shown; the platform name itself is what goes to the
 * share call.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.zendalia.hjwkapp.ui.fragment.HomeFragment;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

/**
 * 分享面板: one cell per platform; a tap hands the title, text and picture to the share service,
 * then asks the home page for the share score.
 */
public class ShareAdapter extends BaseAdapter {

	private static final String[] PLATFORMS = { "微信", "朋友圈", "QQ", "QQ空间", "微博" };
	private static final int TYPE_SHARE = 2;// 分享, as HomeFragment's receiver reads it

	private final Activity mActivity;
	private String mTitle;
	private String mContent;
	private String mImageUrl;

	public ShareAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	@Override
	public int getCount() {
		return PLATFORMS.length;
	}

	@Override
	public Object getItem(int position) {
		return PLATFORMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The share_item layout must be a TextView at its root, since the view is cast to one
		// directly.
		TextView view = (TextView) (convertView != null ? convertView : ViewInflater.inflate(R.layout.share_item));
		view.setText(PLATFORMS[position]);
		// A new listener is set on every bind, so a recycled cell never keeps the position of the
		// row it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UMShareAPI.get(mActivity).share(mActivity, PLATFORMS[position], mTitle, mContent, mImageUrl);
				// Sent as soon as share() returns, without waiting for the outcome of the share;
				// the value is carried under the same key as the action.
				mActivity.sendBroadcast(new Intent(HomeFragment.ACTION_NAME).putExtra(HomeFragment.ACTION_NAME, TYPE_SHARE));
			}
		});
		return view;
	}
}
