/*
 * Pages forward on a timer. startAutoScroll posts nextPage on a main-thread Handler; each run
 * moves one page and posts itself again after interval. schedule always removes the pending post
 * first, so at most one is queued, and touch, attach and detach pause or resume that chain. The
 * constructor swaps ViewPager's private scroller for a ViewPagerScroller, so automatic moves can
 * slide slower or faster than swipes.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

/**
 * 自动轮播的ViewPager: once started it moves to the next page every interval, sliding for the
 * duration factor times the usual time. A finger on the pager holds it.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;

	private double autoScrollFactor = 1;

	private boolean autoScroll;

	private ViewPagerScroller scroller;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				// Wraps to the first page: with 3 pages at item 2, (2 + 1) % 3 = 0.
				int next = (getCurrentItem() + 1) % adapter.getCount();
				if (scroller != null) {
					// ViewPager starts the smooth scroll inside setCurrentItem, so setting the
					// factor around this call stretches only this move; swipes keep factor 1.
					scroller.setScrollDurationFactor(autoScrollFactor);
				}
				setCurrentItem(next, true);
				if (scroller != null) {
					scroller.setScrollDurationFactor(1);
				}
			}
			// Runs even with no adapter or a single page, so the timer keeps going until there are
			// pages to move.
			schedule();
		}
	};

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewPager keeps its scroller and interpolator private; the scroller is swapped in here.
		try {
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller = new ViewPagerScroller(context, (Interpolator) interpolator.get(null));
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			// On failure the normal scroller stays: auto scroll still works, but the duration
			// factor has no effect.
			scroller = null;
		}
	}

	public void setAutoScrollDurationFactor(double factor) {
		autoScrollFactor = factor;
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(nextPage);
		if (autoScroll) {
			handler.postDelayed(nextPage, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A finger down drops the pending move; lifting or cancelling waits a full interval
			// again.
			handler.removeCallbacks(nextPage);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			schedule();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending post so no page change runs while detached; onAttachedToWindow posts
		// again once auto scroll has started.
		handler.removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
