/*
 * Binds each gift-center game to a row: its name and description, its icon loaded by Glide, and a
 * count line made from the gift_center_count string with gift_cnt as its argument.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.GiftCenterInfo.GiftDetail;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * The games of the gift center, each with its number of gifts and their titles.
 */
public class GiftCenterAdapter extends BaseListAdapter<GiftDetail> {

	private final Activity activity;

	public GiftCenterAdapter(ArrayList<GiftDetail> gifts, Activity activity) {
		super(gifts);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when there is one; every field is set again below, so nothing from
		// the previous game stays.
		View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.gift_center_item);
		GiftDetail gift = getItem(position);
		((TextView) view.findViewById(R.id.tv_gift_center_name)).setText(gift.game_name);
		((TextView) view.findViewById(R.id.tv_gift_center_description)).setText(gift.description);
		((TextView) view.findViewById(R.id.tv_gift_center_count))
				.setText(activity.getString(R.string.gift_center_count, gift.gift_cnt));
		// The load is tied to the activity; the default icon shows while loading and when the load
		// fails.
		Glide.with(activity).load(gift.icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
				.into((ImageView) view.findViewById(R.id.iv_gift_center_icon));
		return view;
	}
}
