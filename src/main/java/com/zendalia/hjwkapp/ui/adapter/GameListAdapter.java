/*
 * Serves two kinds of list, depending on which constructor ran. The first is a plain list of
 * GameInfoList rows with an optional divider line. The second, used when a positive right-view
 * width is given, is the favourites' games shown in a SwipeListView. A favourites row opens the
 * game zone when tapped and has a delete button sized to that width. Delete removes the game from
 * CollectManager and from the shared list, refreshes the rows, then tells the swipe listener.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.GameInfo;
import com.zendalia.hjwkapp.mode.GameInfoList;
import com.zendalia.hjwkapp.ui.manager.CollectManager;
import com.zendalia.hjwkapp.ui.view.SwipeListView;
import com.zendalia.hjwkapp.ui.view.SwipeListViewListener;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 游戏列表: one row per game, its icon, name and description, with a line under each row when
 * showLine is set. The favourites' games (GameInfo, in a SwipeListView) open their game zone, and
 * slid open show 删除, which takes the game out of the favourites.
 */
public class GameListAdapter extends BaseListAdapter<Object> {

	private final Activity mActivity;
	private final boolean mShowLine;
	/**
	 * Zero unless the favourites constructor set it; getView picks the favourites layout only when
	 * it is positive.
	 */
	private int mRightViewWidth;
	private SwipeListViewListener mSwipeListener;

	public GameListAdapter(ArrayList<GameInfoList> list, Activity activity, boolean showLine) {
		super(list);
		mActivity = activity;
		mShowLine = showLine;
	}

	/**
	 * With this constructor the parent handed to getView must be a SwipeListView, because
	 * getCollectView casts it.
	 */
	public GameListAdapter(int rightViewWidth, ArrayList<GameInfo> games, Activity activity) {
		super(games);
		mActivity = activity;
		mShowLine = true;
		mRightViewWidth = rightViewWidth;
	}

	public void setSwipeListener(SwipeListViewListener listener) {
		mSwipeListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The branch follows the constructor, so each cast matches the list's element type:
		// GameInfo on this path, GameInfoList below.
		if (mRightViewWidth > 0) {
			return getCollectView(position, convertView, (SwipeListView) parent);
		}
		View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.game_list_item);
		GameInfoList game = (GameInfoList) getItem(position);
		((TextView) view.findViewById(R.id.tv_game_name)).setText(game.game_name);
		((TextView) view.findViewById(R.id.tv_game_description)).setText(game.description);
		// GONE also takes away the divider's space.
		view.findViewById(R.id.view_game_line).setVisibility(mShowLine ? View.VISIBLE : View.GONE);
		Glide.with(mActivity).load(game.icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
				.into((ImageView) view.findViewById(R.id.iv_game_icon));
		return view;
	}

	private View getCollectView(int position, View convertView, final SwipeListView parent) {
		View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.collect_game_item);
		final GameInfo game = (GameInfo) getItem(position);
		// A recycled row may still be slid open from its previous item; scrolling it back to 0,0
		// shows it closed.
		view.scrollTo(0, 0);
		((TextView) view.findViewById(R.id.tv_game_name)).setText(game.game_name);
		((TextView) view.findViewById(R.id.tv_game_description)).setText(game.description);
		Glide.with(mActivity).load(game.icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
				.into((ImageView) view.findViewById(R.id.iv_game_icon));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResUtil.openGameZone(game.game_id, mActivity);
			}
		});
		View delete = view.findViewById(R.id.tv_collect_delete);
		// Sized on every bind to the right-view width given to the constructor.
		delete.getLayoutParams().width = mRightViewWidth;
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes any slid-open row before the data changes.
				parent.closeOpenedItems();
				CollectManager.getInstance(mActivity).removeCollect(game.game_id);
				// Removes by object rather than by index, so the game removed is the one this row
				// was bound to.
				mList.remove(game);
				notifyDataSetChanged();
				// Called after the list has shrunk and the rows are refreshed; mSwipeListener must
				// have been set by then, or this call fails.
				mSwipeListener.onListChanged();
			}
		});
		return view;
	}
}
