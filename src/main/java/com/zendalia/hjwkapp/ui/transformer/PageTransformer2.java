package com.zendalia.hjwkapp.ui.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink and fade a little as they slide away from the centre.
 */
public class PageTransformer2 implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View page, float position) {
		float offset = Math.min(1, Math.abs(position));
		float scale = 1 - 0.15f * offset;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1 - 0.5f * offset);
	}
}
