/*
 * Shows a subject page's gift list as a collapsible section whose rows open a gift's details.
 * setData copies a list that passes BaseViewHolder's checkData into the holder's own list, creates
 * the GiftListAdapter on first use and afterwards only refreshes it. Tapping the section header
 * switches the adapter between one row and all rows, and tapping a row starts
 * ReplacFragmentActivity with that gift.
 */
package com.zendalia.hjwkapp.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.ui.adapter.GiftListAdapter;
import com.zendalia.hjwkapp.ui.weight.NoScrollListView;
import com.zendalia.hjwkapp.ui.weight.PagerManger;
import com.zenterix.wk.R;

import java.util.ArrayList;

public class GameSubjectGiftViewHolder extends BaseViewHolder implements OnClickListener, OnItemClickListener {

	private View rootView;
	private TextView mTitle;
	private NoScrollListView mListView;
	private TextView mListMore;
	/**
	 * Owned by the holder and shared with the adapter, so it is refilled in place and never
	 * replaced.
	 */
	private ArrayList<GameSubjectInfo.GiftInfo> mList;
	private ImageView mTopImage;
	private GiftListAdapter mAdapter;
	private Activity mAc;
	
	public GameSubjectGiftViewHolder() {
		rootView = ViewInflater.inflate(R.layout.zhuanqu_list);
		initView();
	}

	private void initView() {
		mTitle = (TextView) rootView.findViewById(R.id.tv_zhuanqu_list_title);
		mTitle.setText("玩咖专属礼包");
		RelativeLayout mLibao = (RelativeLayout) rootView.findViewById(R.id.rl_zhuanu_libao);
		mListView = (NoScrollListView) rootView.findViewById(R.id.lv_zhuanqu_list);
		mListMore = (TextView) rootView.findViewById(R.id.tv_zhuanqu_list_more);
		mTopImage = (ImageView) rootView.findViewById(R.id.iv_zhuanqu_list_more);
		mLibao.setOnClickListener(this);
		mList = new ArrayList<GameSubjectInfo.GiftInfo>();
		mListView.setOnItemClickListener(this);

	}

	public View setData(ArrayList<GameSubjectInfo.GiftInfo> list, Activity ac) {
		// Any checkData result other than STATE_SUCCESS leaves the previous list, adapter and
		// views as they were.
		if (checkData(list).equals(PagerManger.PagerState.STATE_SUCCESS)) {
			mAc = ac;
			// The adapter keeps mList, so a new list is copied into it.
			mList.clear();
			mList.addAll(list);
			// The more label shows only when rows can be hidden, that is with two or more gifts.
			if (mList.size() > 1) {
				mListMore.setVisibility(View.VISIBLE);
			} else {
				mListMore.setVisibility(View.GONE);
			}
			if(mAdapter == null){
				mAdapter = new GiftListAdapter(mList);
				mListView.setAdapter(mAdapter);
				
			}else{
				mAdapter.notifyDataSetChanged();
			}
			return rootView;
		} else {
			return rootView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_zhuanu_libao:
			if(mAdapter != null&&mList != null){
				// When the adapter reports one row, the list expands to mList.size() rows (e.g. 3
				// gifts show 3) and the more label gives way to the collapse image; any other
				// count collapses back to one row.
				if(mAdapter.getCount() ==1){
					mAdapter.setShowCount(mList.size());
					mListMore.setVisibility(View.INVISIBLE);
					mTopImage.setVisibility(View.VISIBLE);
					mAdapter.notifyDataSetChanged();
				}else{
					mAdapter.setShowCount(1);
					mListMore.setVisibility(View.VISIBLE);
					mTopImage.setVisibility(View.INVISIBLE);
					mAdapter.notifyDataSetChanged();
				}
			}
			break;
			
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PrefUtil.getString("login_token", "");
		Intent intent = new Intent(mAc,ReplacFragmentActivity.class);
		// mAc is set only by a successful setData, so a click before that builds the intent but
		// starts nothing.
		if(mAc != null){
			// position indexes mList directly because the adapter was built on that list.
			GameSubjectInfo.GiftInfo mInfo = mList.get(position);
			// Both extra keys, including the spelling "postion", must match what ReplacFragmentActivity
			// reads.
			intent.putExtra("postion", 117);
			intent.putExtra("117", mInfo);
			mAc.startActivity(intent);
		}		
	}

	public View getView() {
		return rootView;
	}


}
