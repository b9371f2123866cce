/*
 * Builds a horizontally scrolling list of game items and lets the user page in more recommended
 * items. setData chooses the first items to show: either the local list, minus any item whose
 * game_id is 8180, or the first four recommended items. onClick either forwards a tap to the
 * listener or, for a click whose position equals the list size, appends up to four more
 * recommended items. Both methods share mDataList, which the adapter displays; the adapter is
 * created once and only notified afterwards.
 */
package com.zendalia.hjwkapp.ui.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.ui.adapter.ZhuanQuAdapter;
import com.zendalia.hjwkapp.ui.weight.CustomLayoutManager;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 *  类说明：专区的ViewHolder
 */
public class ZhuanQuViewHolder extends BaseViewHolder implements ZhuanQuAdapter.OnItemClickListener{

	private ArrayList<HjItemInfo> mDataList;
	private View mZhuanQuView;
	private ZhuanQuAdapter mAdapter;
	private RecyclerView recyclerView;
	private StaggeredGridLayoutManager layoutManager;
	/**
	 * Index into mData of the next recommended item to append while local items are shown; it
	 * advances once per item read, so successive taps add mData[0..3], then [4..7], and so on.
	 */
	private int page = 0;
	private ArrayList<HjItemInfo> mData;
	private ArrayList<HjItemInfo> mLocal;
	private OnZhuanJuListener listener;

	public interface  OnZhuanJuListener
	{
        void OnZhuanQuItemListener(HjItemInfo info, int position);
	}
	
	public ZhuanQuViewHolder(OnZhuanJuListener listener)
	{
		this.listener =listener;
		initView();
	}
	
	private void initView()
	{
		mZhuanQuView = ViewInflater.inflate(R.layout.zhuanqu_layout);
		recyclerView = (RecyclerView)mZhuanQuView.findViewById(R.id.recycler_view);
		mDataList = new ArrayList<HjItemInfo>();
		CustomLayoutManager gridLayoutManager = new CustomLayoutManager(MyApplication.getContext());
		// 0 = horizontal
		gridLayoutManager.setOrientation(0);
		recyclerView.setLayoutManager(gridLayoutManager);
	}
	public View setData(ArrayList<HjItemInfo> data,ArrayList<HjItemInfo> local)
	{
		// Null or empty data keeps the mData from an earlier call, so recommended items survive a
		// refresh that passes only local items.
		if (data != null&&!data.isEmpty()) {
			this.mData = data;
		}
		mDataList.clear();
		if (local != null&&!local.isEmpty()) {
			this.mLocal = local;
			for (int i = 0; i < local.size(); i++) {
				HjItemInfo info = local.get(i);
				if(info!=null&& Integer.valueOf(info.game_id)!=8180)
				{
					info.is_rec=1;
					mDataList.add(info);
				}
			}
			
		}else {
			// Needs more than four items: with exactly four nothing is shown, and with ten items 0
			// to 3 are shown.
			if (mData != null && mData.size() > 4) {
				for (int i = 0; i < 4; i++) {
					mDataList.add(mData.get(i));
				}
			}
		}
		// The adapter holds mDataList itself, so later calls only clear and refill that list and
		// then notify.
		if (mAdapter == null) {
			mAdapter = new ZhuanQuAdapter(mDataList,this);
			recyclerView.setAdapter(mAdapter);
		}else {
			mAdapter.notifyDataSetChanged();
		}	
		return mZhuanQuView;
	}

	@Override
	public void onClick(HjItemInfo data, int pos) {
		// A position equal to the list size is taken as a request for more items rather than a tap
		// on an item.
		if(pos!=mDataList.size())
		{
			if(listener!=null)
				listener.OnZhuanQuItemListener(data, pos);
		}else {
			// Without recommended games (mData) there is nothing more to add.
			if (mDataList != null && !mDataList.isEmpty() && mData != null) {
				if (mLocal != null && !mLocal.isEmpty()) {
					HjItemInfo info = null;
					for (int i = page, count = 0; i < mData.size() && count != 4; i++, count++) {
						info = mData.get(i);
						if (info != null) {
							mDataList.add(info);
						}
						page++;
					}
				}else {
					HjItemInfo info = null;
					// Starts at the current list length, which matches the number of items already
					// taken from mData if none were null: with ten items and four shown, a tap
					// adds items 4 to 7 and the next adds 8 and 9.
					for (int i = mDataList.size(), count = 0; i < mData.size() && count != 4; i++, count++) {
						info = mData.get(i);
						if (info != null) {
							mDataList.add(info);
						}
					}
				}
				if (recyclerView != null && mAdapter != null) {
					recyclerView.smoothScrollToPosition(mAdapter.getItemCount());
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	public View getView() {
		return mZhuanQuView;
	}

}
