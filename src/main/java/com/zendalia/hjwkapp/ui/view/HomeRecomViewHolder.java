/*
 * Shows home-screen recommendations in a non-scrolling list and passes each tapped item and its
 * position to an OnHomeRecomItemClick listener. setData adds each batch that passes checkData to
 * mList, so rows build up across calls rather than being replaced.
 */
package com.zendalia.hjwkapp.ui.view;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.ui.adapter.HomeRecomAdapter;
import com.zendalia.hjwkapp.ui.weight.NoScrollListView;
import com.zendalia.hjwkapp.ui.weight.PagerManger.PagerState;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 首页推荐分类的viewHolder
 * 
 */
public class HomeRecomViewHolder extends BaseViewHolder implements
		OnItemClickListener {

	private View rootView;
	private NoScrollListView mListView;

	private ArrayList<Object> mList;
	private HomeRecomAdapter mAdapter;

	private OnHomeRecomItemClick mListener;

	public HomeRecomViewHolder(OnHomeRecomItemClick listener) {
		mListener = listener;
		// The view is inflated here, but no adapter is set until the first setData call that
		// passes checkData.
		initView();
	}

	/**
	 * 找到view
	 */
	private void initView() {
		rootView = ViewInflater.inflate(R.layout.home_recomd_layout);
		mListView = (NoScrollListView) rootView
				.findViewById(R.id.lv_home_recomd_list);
		mListView.setOnItemClickListener(this);
		mList = new ArrayList<Object>();
	}

	/**
	 * 给view赋值
	 */
	public View setData(ArrayList<Object> listObj, int position) {
		PagerState state = checkData(listObj);
		if (!state.equals(PagerState.STATE_SUCCESS)) {
			return rootView;
		}

			mList.addAll(listObj);
			Log.e("Main", "listi = " + mList.size());

			// The first accepted batch creates the adapter over mList; later batches are already
			// in that list, so notifying the adapter is enough to show them.
			if (mAdapter == null) {
				mAdapter = new HomeRecomAdapter(mList);
				mListView.setAdapter(mAdapter);

			} else {
				mAdapter.notifyDataSetChanged();
			}
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			// The position is used as an index straight into mList, the list the adapter was built
			// from.
			Object obj = mList.get(position);
			mListener.OnRecomClick(obj, position);
		}
	}

	public interface OnHomeRecomItemClick {
		public void OnRecomClick(Object obj, int position);
	}

}
