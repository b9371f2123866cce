/*
 * Inflates a home-page section with a title, a "more" link and a non-scrolling list of games.
 * setData copies valid data into its own list; the first call creates the adapter and later calls
 * only notify it. Tapping the "more" text or any row posts the same CheckPageBean with checkPage
 * set to 1 on the default EventBus.
 */
package com.zendalia.hjwkapp.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.CheckPageBean;
import com.zendalia.hjwkapp.mode.GameInfoList;
import com.zendalia.hjwkapp.ui.adapter.GameListAdapter;
import com.zendalia.hjwkapp.ui.weight.NoScrollListView;
import com.zendalia.hjwkapp.ui.weight.PagerManger;
import com.zenterix.wk.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class ChoicenessHolder extends BaseViewHolder implements
		AdapterView.OnItemClickListener {

	private final NoScrollListView mListView;
	private GameListAdapter mAdapter;
	private final View rootView;
	final CheckPageBean mCheckPage;
	private ArrayList<GameInfoList> data;
	private final ArrayList<GameInfoList> mList;
	private boolean showLine;

	public ChoicenessHolder() {
		rootView = ViewInflater.inflate(R.layout.home_recomd_layout);
		TextView titleText = (TextView) rootView
				.findViewById(R.id.tv_home_list_title);
		TextView titleMore = (TextView) rootView
				.findViewById(R.id.tv_home_list_title_more);
		titleText.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.view_home_line2).setVisibility(View.VISIBLE);

		mListView = (NoScrollListView) rootView
				.findViewById(R.id.lv_home_recomd_list);
		mListView.setOnItemClickListener(this);
		titleMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCheckPage.checkPage = 1;
				EventBus.getDefault().post(mCheckPage);
			}
		});
		// The "more" listener above reads this field only on a click, after the constructor has
		// finished, so by then it is set.
		mCheckPage = new CheckPageBean();
		mList = new ArrayList<GameInfoList>();
	}

	public View setData(ArrayList<GameInfoList> data, Activity context) {
		// Null or empty data returns the view unchanged, so the rows from the previous call stay
		// on screen.
		if (!checkData(data).equals(PagerManger.PagerState.STATE_SUCCESS)) {
			return rootView;
		}
		// The adapter keeps this one list instance, so the list is refilled in place and
		// notifyDataSetChanged then shows the new contents.
		mList.clear();
		mList.addAll(data);
		if (mAdapter == null) {
			// The Activity passed in is used only here, so the context given on later calls is
			// ignored.
			mAdapter = new GameListAdapter(mList, context, showLine);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> view, View arg1, int position,
			long arg3) {
		// The tapped row's position is ignored, so every row posts the same event.
		mCheckPage.checkPage = 1;
		EventBus.getDefault().post(mCheckPage);
	}

}
