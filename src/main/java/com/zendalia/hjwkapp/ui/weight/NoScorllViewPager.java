package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that ignores swipes: its page changes only through setCurrentItem, so it stays in step
 * with the tab bar.
 */
public class NoScorllViewPager extends ViewPager {

	public NoScorllViewPager(Context context) {
		super(context);
	}

	public NoScorllViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
