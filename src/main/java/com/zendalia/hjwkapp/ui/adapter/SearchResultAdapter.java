package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class SearchResultAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final ArrayList<SearchInfo.SearchContent> mList;

	public SearchResultAdapter(Activity activity, ArrayList<SearchInfo.SearchContent> list) {
		mActivity = activity;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.game_list_item);
		SearchInfo.SearchContent game = mList.get(position);
		((TextView) view.findViewById(R.id.tv_game_name)).setText(game.game_name);
		((TextView) view.findViewById(R.id.tv_game_description)).setText(game.description);
		Glide.with(mActivity).load(game.icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
				.into((ImageView) view.findViewById(R.id.iv_game_icon));
		return view;
	}
}
