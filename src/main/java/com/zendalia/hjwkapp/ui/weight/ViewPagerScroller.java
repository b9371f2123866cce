/*
 * Stretches or shortens every scroll by the factor; AutoScrollViewPager sets the factor only
 * around its automatic moves.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager的滚动器: its scrolls last the ViewPager's duration times a factor.
 */
public class ViewPagerScroller extends Scroller {

	private double factor = 1;

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setScrollDurationFactor(double factor) {
		this.factor = factor;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// Cast truncates: 250 ms × 1.5 = 375 ms, 250 ms × 0.3 = 75 ms.
		super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
	}
}
