package com.zendalia.hjwkapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenterix.wk.R;

/**
 * ViewPager的标签栏: one tab per page, titled by the adapter's page titles. A tap on a tab turns
 * the pager to it; the line under the tabs and the selected tab follow the pager.
 */
public class PagerTab extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager pager;

	private ViewPager.OnPageChangeListener listener;

	private final Paint indicator = new Paint();

	private final int indicatorHeight;

	// The page the line is under: whole for a settled pager, in between while it slides.
	private float indicatorPosition;

	public PagerTab(Context context) {
		this(context, null);
	}

	public PagerTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		indicator.setColor(getResources().getColor(R.color.pager_tab_indicator));
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(getResources().getColorStateList(R.color.pager_tab_text));
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		select(pager.getCurrentItem());
	}

	/**
	 * Gets the pager's page events after the tab bar has followed them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		indicatorPosition = position;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		pager.setCurrentItem((Integer) v.getTag());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		indicatorPosition = position + positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getChildCount() == 0) {
			return;
		}
		float tabWidth = (float) getWidth() / getChildCount();
		float left = indicatorPosition * tabWidth;
		canvas.drawRect(left, getHeight() - indicatorHeight, left + tabWidth, getHeight(), indicator);
	}
}
