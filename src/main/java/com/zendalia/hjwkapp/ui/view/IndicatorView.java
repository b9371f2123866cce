package com.zendalia.hjwkapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图的圆点指示器: one dot per page in a row, the current one drawn in its selected state.
 */
public class IndicatorView extends View {

	private static final int[] SELECTED = {android.R.attr.state_selected};

	private static final int[] NORMAL = {};

	private Drawable indicator;

	private int count;

	private int selection;

	// The gap between two dots, in px.
	private int interval;

	public IndicatorView(Context context) {
		super(context);
	}

	public IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The gap between two dots, in dp.
	 */
	public void setInterval(int dp) {
		interval = (int) (dp * getResources().getDisplayMetrics().density);
		requestLayout();
	}

	/**
	 * A drawable with a state_selected state, drawn once per dot.
	 */
	public void setIndicatorDrawable(Drawable drawable) {
		indicator = drawable;
		requestLayout();
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
	}

	public void setSelection(int selection) {
		this.selection = selection;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight();
		int height = getPaddingTop() + getPaddingBottom();
		if (indicator != null && count > 0) {
			width += count * indicator.getIntrinsicWidth() + (count - 1) * interval;
			height += indicator.getIntrinsicHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (indicator == null) {
			return;
		}
		int w = indicator.getIntrinsicWidth();
		int h = indicator.getIntrinsicHeight();
		int left = getPaddingLeft();
		for (int i = 0; i < count; i++) {
			indicator.setState(i == selection ? SELECTED : NORMAL);
			indicator.setBounds(left, getPaddingTop(), left + w, getPaddingTop() + h);
			indicator.draw(canvas);
			left += w + interval;
		}
	}
}
