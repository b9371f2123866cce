/*
 * A ViewPager that intercepts touch events only near the left and right screen edges, leaving
 * touches elsewhere to its child views.
 */
package com.zendalia.hjwkapp.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zendalia.hjwkapp.util.ViewInflater;

/**
 * 只在屏幕左右边缘80像素内拦截触摸事件的ViewPager
 */
public class NoSlipViewPager extends ViewPager {

	public NoSlipViewPager(Context context) {
		super(context);
	}

	public NoSlipViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int downX;// 按下时的X坐标
	private int downY;// 按下时的Y坐标
	private int screenWidth;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		this.downY = (int) ev.getY();
		this.downX = (int) ev.getX();
		screenWidth = ViewInflater.getScreenWidth();
		// Each event is tested on its own x. On a 1080-pixel-wide screen, x below 80 or above 1000
		// is intercepted, and anything from 80 to 1000 goes to the children.
		if (downX < 80 || downX > screenWidth - 80) {
			return true;
		}
		return false;
	}

}
