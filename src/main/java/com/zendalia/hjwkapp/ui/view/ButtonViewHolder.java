/*
 * Builds a row of shortcut buttons with a gift count badge. The constructor inflates the layout,
 * shows the badge unless the count is zero, loads five drawables with Glide, and registers the
 * holder as click listener on five views. onClick starts ReplacFragmentActivity with a "postion"
 * extra chosen by the clicked view's id and records a MobclickAgent event. Opening the gift entry
 * also posts a GiftCountResetTask through ResUtil.postDelayed with a delay of 1500, which hides
 * the badge.
 */
package com.zendalia.hjwkapp.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

public class ButtonViewHolder implements View.OnClickListener {

	private RelativeLayout mGiftLayout;
	private RelativeLayout mShop;
	private RelativeLayout mGame;
	private View rootView;
	/**
	 * Read only while the view is built; nothing here updates the badge from a later count.
	 */
	private int count;
	private Activity mAc;
	/**
	 * Package-private so GiftCountResetTask can hide the badge.
	 */
	TextView mGift_Count;

	public ButtonViewHolder(int count, Activity ac) {
		this.count = count;
		this.mAc = ac;
		initView();
	}

	private void initView() {
		rootView = ViewInflater.inflate(R.layout.home_button_layout);
		mGift_Count = (TextView) rootView.findViewById(R.id.tv_home_gift_count);
		// Only zero hides the badge; any other value, including a negative one, is shown as text.
		if (count == 0) {
			mGift_Count.setVisibility(View.GONE);
		} else {
			mGift_Count.setVisibility(View.VISIBLE);
			mGift_Count.setText(count + "");
		}

		ImageView bt1 = (ImageView) rootView.findViewById(R.id.iv_home_button_1);
		ImageView bt2 = (ImageView) rootView.findViewById(R.id.iv_home_button_2);
		ImageView bt3 = (ImageView) rootView.findViewById(R.id.iv_home_button_3);
		ImageView bt4 = (ImageView) rootView.findViewById(R.id.iv_home_button_4);
		ImageView bt5 = (ImageView) rootView.findViewById(R.id.iv_home_button_5);

		Glide.with(mAc).load(R.drawable.home_button1_image).placeholder(R.drawable.default_icon).into(bt1);
		Glide.with(mAc).load(R.drawable.home_button2_image).placeholder(R.drawable.default_icon).into(bt2);
		Glide.with(mAc).load(R.drawable.home_button3_image).placeholder(R.drawable.default_icon).into(bt3);
		Glide.with(mAc).load(R.drawable.home_button4_image).placeholder(R.drawable.default_icon).into(bt4);
		Glide.with(mAc).load(R.drawable.home_button5_image).placeholder(R.drawable.default_icon).into(bt5);
		
		mGiftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_gift);
		mShop = (RelativeLayout) rootView.findViewById(R.id.rl_home_shop);
		mGame = (RelativeLayout) rootView.findViewById(R.id.rl_home_game);

		// Images 1 to 3 get no listener here; of the five images, only 4 and 5 are handled by
		// onClick.
		bt4.setOnClickListener(this);
		bt5.setOnClickListener(this);
		mGiftLayout.setOnClickListener(this);
		mShop.setOnClickListener(this);
		mGame.setOnClickListener(this);
		
	}

	public View getButtonView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (mAc == null) {
			return;
		}
		// One intent is built per click, and each case sets its own "postion" value; an id with no
		// case returns without starting anything.
		Intent intent = new Intent(mAc, ReplacFragmentActivity.class);
		switch (v.getId()) {
		case R.id.rl_home_gift:
			if (mAc != null) {
				intent.putExtra("postion", 112);
				mAc.startActivity(intent);
				// The badge is not hidden at once but by the delayed task, after the activity has
				// been started.
				ResUtil.postDelayed(new GiftCountResetTask(this), 1500);

				MobclickAgent.onEvent(mAc, "Game_packs");
			}

			break;
		case R.id.rl_home_shop:
			if (mAc != null) {
				intent.putExtra("postion", 113);
				mAc.startActivity(intent);
				
				MobclickAgent.onEvent(mAc, "Integral_mall");
			}
			break;

		case R.id.rl_home_game:
			if (mAc != null) {
				intent.putExtra("postion", 115);
				mAc.startActivity(intent);
				
				MobclickAgent.onEvent(mAc, "Free_game");
			}
			break;

		case R.id.iv_home_button_4:
			if (mAc != null) {
				intent.putExtra("postion", 4);
				mAc.startActivity(intent);
				
				MobclickAgent.onEvent(mAc, "Praise");
			}

			break;

		case R.id.iv_home_button_5:
			if (mAc != null) {
				intent.putExtra("postion", 3);
				mAc.startActivity(intent);
				
				MobclickAgent.onEvent(mAc, "Atlas");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The gift center has been opened: the gift count is no longer news.
	 */
	static class GiftCountResetTask implements Runnable {
		/**
		 * Holds the holder until the task runs, so the badge view can still be reached when it
		 * fires.
		 */
		private final ButtonViewHolder mHolder;

		GiftCountResetTask(ButtonViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void run() {
			// Hides the badge whatever the count was; nothing in this class shows it again.
			mHolder.mGift_Count.setVisibility(View.GONE);
		}
	}

}
