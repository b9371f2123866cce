package com.zendalia.hjwkapp.ui.weight;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenterix.wk.R;

/**
 * 首页标题栏的渐变: the bar's background fades in as the list scrolls through the scroll range.
 * The bar holds its two buttons under the ids title_bar_primary and title_bar_secondary.
 */
public class TitleBarScroller implements ProgressObserver {

	private int scrollRange;

	private RelativeLayout titleBar;

	public void setScrollRange(int scrollRange) {
		this.scrollRange = scrollRange;
	}

	public void setTitleBar(RelativeLayout titleBar) {
		this.titleBar = titleBar;
		setProgress(0);
	}

	public void setPrimaryListener(View.OnClickListener listener) {
		titleBar.findViewById(R.id.title_bar_primary).setOnClickListener(listener);
	}

	public void setSecondaryListener(View.OnClickListener listener) {
		titleBar.findViewById(R.id.title_bar_secondary).setOnClickListener(listener);
	}

	/**
	 * The list has scrolled scrollY px: the bar is opaque from the end of the range on.
	 */
	public void updateScroll(int scrollY) {
		setProgress(Math.min(1f, scrollY / (float) scrollRange));
	}

	@Override
	public void setProgress(float fraction) {
		Drawable background = titleBar.getBackground();
		if (background != null) {
			background.mutate().setAlpha((int) (255 * fraction));
		}
	}
}
