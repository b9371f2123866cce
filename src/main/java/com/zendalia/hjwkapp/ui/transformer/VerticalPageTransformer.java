package com.zendalia.hjwkapp.ui.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns a horizontal pager into a vertical one: each page cancels its horizontal slide and moves
 * up or down by the same share of the height instead.
 */
public class VerticalPageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		if (position < -1 || position > 1) {
			// 屏幕外的页面
			page.setAlpha(0);
		} else {
			page.setAlpha(1);
			page.setTranslationX(page.getWidth() * -position);
			page.setTranslationY(page.getHeight() * position);
		}
	}
}
