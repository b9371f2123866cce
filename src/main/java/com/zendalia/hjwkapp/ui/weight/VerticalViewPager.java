/*
 * Makes a ViewPager page vertically: a page transformer is installed at construction, and touch
 * events are remapped so that vertical drags reach the pager as horizontal ones.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.zendalia.hjwkapp.ui.transformer.VerticalPageTransformer;

public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// false keeps the default child drawing order.
		setPageTransformer(false, new VerticalPageTransformer());
	}

	/** Swaps the X and Y coordinates of your touch event. */
	private MotionEvent swapTouchEvent(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();

		// Each axis is scaled into the other's range; on a 1080x1920 view, (108, 1440) becomes
		// (810, 192), and applying the swap again restores (108, 1440). A zero width or height
		// makes the values NaN or infinite.
		float swappedX = (ev.getY() / height) * width;
		float swappedY = (ev.getX() / width) * height;

		// The event is changed in place, so callers see the swapped coordinates afterwards.
		ev.setLocation(swappedX, swappedY);

		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(ev));
		swapTouchEvent(ev); // return touch coordinates to original reference
							// frame for any child views
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapTouchEvent(ev));
	}

}
