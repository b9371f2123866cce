package com.zendalia.hjwkapp.ui.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * What the list adapters share: one row per item of the caller's list, which the caller may
 * change before notifyDataSetChanged.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected final List<? extends T> mList;

	protected BaseListAdapter(List<? extends T> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
