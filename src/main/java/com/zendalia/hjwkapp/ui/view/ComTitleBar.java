/*
 * Wraps an already-inflated title-bar view. The constructor looks up the back icon, title text,
 * collect and share icons, right-hand text button, background layout, divider line and a
 * placeholder view once, and the public setters then change their visibility, text, images,
 * colours and click listeners. The back icon starts as back_icon_blue. The placeholder is shown
 * only on API level 19 or later, until setHintComBannerTitle hides it. The nested
 * AbsTitleBarCallback and BackListener let a caller pass a no-argument back handler where a
 * View.OnClickListener is expected.
 */
package com.zendalia.hjwkapp.ui.view;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenterix.wk.R;

public class ComTitleBar {
	
	private ImageView mBackIcon;

	private TextView mTitle;

	private View mLine;

	private ImageView mCollect;

	private ImageView mShared;

	private TextView mSubmitBtn;

	private RelativeLayout mTitleBackground;

	private View mTitlView;
	
	/**
	 * Placeholder inside the title bar: init sets its visibility by SDK level, and afterwards it
	 * can only be hidden.
	 */
	private View com_title;

	public ComTitleBar(View view) {
		this.mTitlView = view;
		init();
	}

	/**
	 * Looks up every child once. The back icon and the vv_com_title view must exist in the given
	 * view, since both are used here without a null check; other fields may end up null, which
	 * most setters test for.
	 */
	private void init() {
		mBackIcon = (ImageView) this.mTitlView
				.findViewById(R.id.iv_com_title_back_icon);
		mBackIcon.setImageResource(R.drawable.back_icon_blue);
		mTitle = (TextView) this.mTitlView.findViewById(R.id.tv_com_title_title);
		mCollect = (ImageView) this.mTitlView
				.findViewById(R.id.iv_com_title_collect);

		mShared = (ImageView) this.mTitlView
				.findViewById(R.id.iv_com_title_shared);
		mSubmitBtn = (TextView) this.mTitlView
				.findViewById(R.id.tv_idea_feedback_btn);
		mTitleBackground = (RelativeLayout) this.mTitlView
				.findViewById(R.id.app_list_title_bar);
		mLine = this.mTitlView.findViewById(R.id.title_line);
		com_title = this.mTitlView.findViewById(R.id.vv_com_title);
		if (Build.VERSION.SDK_INT >= 19) { 
			com_title.setVisibility(View.VISIBLE);
		} else {
			com_title.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 隐藏通用标题的占位
	 */
	public void setHintComBannerTitle() {
		if (com_title != null) {
			com_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses INVISIBLE, so the background layout keeps its space in the parent.
	 */
	public void setTitleGone() {
		if (mTitleBackground != null)
			mTitleBackground.setVisibility(View.INVISIBLE);
	}

	public void setTitleVisibility() {
		if (mTitleBackground != null)
			mTitleBackground.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		if (mTitle != null)
			mTitle.setText(title);
	}

	public void setLineGone() {
		mLine.setVisibility(View.GONE);
	}

	/**
	 * The argument goes to setBackgroundResource, so it is a resource id. setTitleTextColor and
	 * setSubmitColor instead pass theirs to setTextColor as a packed colour value.
	 */
	public void setTitleBackground(int color) {
		if (mTitleBackground != null)
			mTitleBackground.setBackgroundResource(color);
	}

	public void setTitleTextColor(int color) {
		mTitle.setTextColor(color);
	}

	public void hideTitle() {
		mTitle.setVisibility(View.INVISIBLE);
	}

	/**
	 * Collect becomes INVISIBLE and keeps its slot, while shared becomes GONE and gives up its
	 * space.
	 */
	public void hintSharedLayout() {
		if (mCollect != null)
			mCollect.setVisibility(View.INVISIBLE);
		if (mShared != null)
			mShared.setVisibility(View.GONE);
	}

	public void setCollectIcon(int id) {
		if (mCollect != null)
			mCollect.setImageResource(id);
	}

	public void setBackIcon(int id) {
		if (mBackIcon != null){
			Log.e("Main","setBackIcon");
			mBackIcon.setImageResource(id);
		}
	}

	/**
	 * A null listener is ignored rather than clearing one already set.
	 */
	public void setBackListener(View.OnClickListener listener) {
		if (listener != null && mBackIcon != null)
			mBackIcon.setOnClickListener(listener);
	}

	public void setCollectClickable(boolean isClicked) {
		if (mCollect != null)
			mCollect.setClickable(isClicked);
	}

	public void setCollectListener(View.OnClickListener listener) {
		if (listener != null && mCollect != null)
			mCollect.setOnClickListener(listener);
	}

	public void setSharedListener(View.OnClickListener listener) {
		if (listener != null && mShared != null)
			mShared.setOnClickListener(listener);
	}

	/**
	 * Leaves collect as the only visible one of the two icons.
	 */
	public void setSharedAndCollectBtn() {
		mShared.setVisibility(View.GONE);
		mCollect.setVisibility(View.VISIBLE);
	}

	public void setSubmitBtn(View.OnClickListener listener) {
		mSubmitBtn.setVisibility(View.VISIBLE);
		mSubmitBtn.setOnClickListener(listener);
	}

	/**
	 * Shares mSubmitBtn with setSubmitBtn; either call makes the button visible.
	 */
	public void setRithtText(String text) {
		mSubmitBtn.setVisibility(View.VISIBLE);
		mSubmitBtn.setText(text);
	}

	public void setSubmitColor(int colorId) {
		mSubmitBtn.setTextColor(colorId);
	}

	/**
	 * A back-button callback for setBackListener.
	 */
	public static abstract class AbsTitleBarCallback implements View.OnClickListener {

		/**
		 * Runs for every click, with the clicked view dropped.
		 */
		public abstract void onClick();

		@Override
		public void onClick(View v) {
			onClick();
		}
	}

	/**
	 * A back-button callback for setBackListener.
	 */
	public interface BackListener extends View.OnClickListener {

		/**
		 * The default onClick forwards every click here, so implementers supply only this method.
		 */
		void onBack();

		@Override
		default void onClick(View v) {
			onBack();
		}
	}

}
