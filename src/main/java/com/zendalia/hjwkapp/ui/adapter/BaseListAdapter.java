package com.zendalia.hjwkapp.ui.adapter;

import android.widget.BaseAdapter;

import com.zendalia.hjwkapp.util.DateUtils;

import java.util.List;

/**
 * What the list adapters share: one row per item of the caller's list, which the caller may
 * change before notifyDataSetChanged, and the date format of the rows.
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

	/** The date of a server time, which is in seconds. */
	static String date(long seconds) {
		return DateUtils.format(seconds * 1000, "yyyy-MM-dd");
	}
}
