/*
 * Turns each search hit held by BaseListAdapter into a game row, reusing recycled rows and loading
 * each icon through Glide.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.SearchInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 搜索结果: one row per game, its icon, name and description.
 */
public class SearchResultAdapter extends BaseListAdapter<SearchInfo.SearchContent> {

	private final Activity mActivity;

	public SearchResultAdapter(Activity activity, ArrayList<SearchInfo.SearchContent> list) {
		super(list);
		mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps its old text and image until the lines below overwrite them, so every
		// field is set on each call.
		View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.game_list_item);
		SearchInfo.SearchContent game = getItem(position);
		((TextView) view.findViewById(R.id.tv_game_name)).setText(game.game_name);
		((TextView) view.findViewById(R.id.tv_game_description)).setText(game.description);
		// The load follows the activity's lifecycle, with default_icon shown during loading and on
		// error.
		Glide.with(mActivity).load(game.icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
				.into((ImageView) view.findViewById(R.id.iv_game_icon));
		return view;
	}
}
