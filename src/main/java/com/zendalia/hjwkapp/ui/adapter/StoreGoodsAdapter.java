/*
 * Binds the store's goods held by BaseListAdapter to rows; the score given to setScore is read on
 * each bind, and a tap starts ReplacFragmentActivity with the good attached.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.mode.StoreInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * The goods of the score store, the user's score above the first; a good opens its detail page
 * (position 114, the good under the key "114").
 */
public class StoreGoodsAdapter extends BaseListAdapter<StoreInfo.GoodInfo> {

	private final Activity activity;
	/**
	 * Stays null until setScore is called, and is shown as "0" until then.
	 */
	private String score;

	public StoreGoodsAdapter(Activity activity, ArrayList<StoreInfo.GoodInfo> goods) {
		super(goods);
		this.activity = activity;
	}

	/**
	 * Nothing is refreshed here; the new value appears only on rows bound afterward.
	 */
	public void setScore(String score) {
		this.score = score;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.store_goods_item);
		final StoreInfo.GoodInfo good = getItem(position);
		TextView scoreText = (TextView) view.findViewById(R.id.tv_store_score);
		// Every row holds the score view, but only the first shows it, e.g. visible at position 0
		// and gone at position 3; setting it on every bind undoes the state a recycled first row
		// carries.
		scoreText.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		scoreText.setText(activity.getString(R.string.store_my_score, score == null ? "0" : score));
		((TextView) view.findViewById(R.id.tv_store_good_title)).setText(good.title);
		((TextView) view.findViewById(R.id.tv_store_good_score))
				.setText(activity.getString(R.string.store_needed_score, good.needed_score));
		Glide.with(activity).load(good.icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
				.into((ImageView) view.findViewById(R.id.iv_store_good_icon));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ReplacFragmentActivity.class);
				// The host picks the screen from the int under "postion"; the good itself travels
				// under "114", the same number as a string.
				intent.putExtra("postion", 114);
				intent.putExtra("114", good);
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
