package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.GameInfoList;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 游戏列表: one row per game, its icon, name and description, with a line under each row when
 * showLine is set.
 */
public class GameListAdapter extends BaseAdapter {

	private final ArrayList<GameInfoList> mList;
	private final Activity mActivity;
	private final boolean mShowLine;

	public GameListAdapter(ArrayList<GameInfoList> list, Activity activity, boolean showLine) {
		mList = list;
		mActivity = activity;
		mShowLine = showLine;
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
		GameInfoList game = mList.get(position);
		((TextView) view.findViewById(R.id.tv_game_name)).setText(game.game_name);
		((TextView) view.findViewById(R.id.tv_game_description)).setText(game.description);
		view.findViewById(R.id.view_game_line).setVisibility(mShowLine ? View.VISIBLE : View.GONE);
		Glide.with(mActivity).load(game.icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
				.into((ImageView) view.findViewById(R.id.iv_game_icon));
		return view;
	}
}
