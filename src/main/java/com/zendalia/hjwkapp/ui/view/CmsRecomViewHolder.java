/*
 * Shows a recommendation list in a NoScrollListView. initView builds the list view, an empty mList
 * and a CmsRecomAdapter made from mList. setData clears or appends to mList by page and then
 * notifies the adapter. onItemClick uses the clicked position to pick an entry from mList.
 */
package com.zendalia.hjwkapp.ui.view;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.CmsItemInfo;
import com.zendalia.hjwkapp.ui.adapter.CmsRecomAdapter;
import com.zendalia.hjwkapp.ui.weight.NoScrollListView;
import com.zendalia.hjwkapp.ui.weight.PagerManger.PagerState;
import com.zenterix.wk.R;

import java.util.ArrayList;

public class CmsRecomViewHolder extends BaseViewHolder implements AdapterView.OnItemClickListener {
	
	public NoScrollListView mListView;
	/**
	 * Public, but changed in this class only by setData; onItemClick indexes into it by the row
	 * position.
	 */
	public ArrayList<CmsItemInfo> mList;
	private View rootView;
	private final OnCmsRecomItemClick mListener;
	private CmsRecomAdapter mAdapter;
	
	public interface OnCmsRecomItemClick{
		void OnCmsRecomClick(CmsItemInfo item, int position);
	}

	public CmsRecomViewHolder(OnCmsRecomItemClick listener) {
		this.mListener = listener;
		initView();
	}

	private void initView() {
		rootView = ViewInflater.inflate(R.layout.home_recomd_layout);
		mListView = (NoScrollListView) rootView.findViewById(R.id.lv_home_recomd_list);
		mListView.setOnItemClickListener(this);
		mList = new ArrayList<CmsItemInfo>();
		mAdapter = new CmsRecomAdapter(mList);
		mListView.setAdapter(mAdapter);
	}
	
	
	// Page 1 replaces the list, later pages append to it
	public View setData(ArrayList<CmsItemInfo> data, int page){
		if (!checkData(data).equals(PagerState.STATE_SUCCESS)) {
			return rootView;
		}else {
			// Page 1 with 10 items followed by page 2 with 10 items leaves 20 entries; sending
			// page 1 again drops back to its own items.
			if (page == 1) {
				mList.clear();
			}
			mList.addAll(data);
			Log.e("Main", "mlist = " + mList.size());
			// initView already creates the adapter, so after construction this normally takes the
			// notify branch.
			if (mAdapter == null) {
				mAdapter = new CmsRecomAdapter(mList);
				mListView.setAdapter(mAdapter);
			}else {
				mAdapter.notifyDataSetChanged();
			}
			return rootView;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			// The position passed on is the 0-based row index, unlike the 1-based position the
			// banner holder reports.
			CmsItemInfo cmsItemInfo = mList.get(position);
			mListener.OnCmsRecomClick(cmsItemInfo, position);
		}
	}
}
