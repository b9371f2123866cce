/*
 * Draws a drawable through the same progress-driven tint as the back icon, but with both the start
 * and end colors fully transparent, so the tint never changes. setProgress stores the color and
 * schedules a redraw, onLayout stretches the drawable over the view, and onDraw tints and draws
 * it.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import com.zenterix.wk.R;

public class ScrollChangingView extends View implements ProgressObserver {

	private static final int START_COLOR = Color.parseColor("#00000000");
	private static final int END_COLOR = Color.parseColor("#00000000");

	/**
	 * Both ends are #00000000, so every span is zero and the interpolated color stays transparent
	 * for any fraction.
	 */
	private static final int ALPHA_SPAN = Color.alpha(START_COLOR)
			- Color.alpha(END_COLOR);
	private static final int RED_SPAN = Color.red(START_COLOR)
			- Color.red(END_COLOR);
	private static final int GREEN_SPAN = Color.green(START_COLOR)
			- Color.green(END_COLOR);
	private static final int BLUE_SPAN = Color.blue(START_COLOR)
			- Color.blue(END_COLOR);

	private final Drawable mSrcDrawable;

	private int mCurColor = START_COLOR;

	public ScrollChangingView(Context context) {
		this(context, null);
	}

	public ScrollChangingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScrollChangingView);

		// Reads the first attribute of the ScrollChangingView styleable, which layout and draw
		// below use directly.
		mSrcDrawable = a.getDrawable(0);

		a.recycle();
	}

	/**
	 * 根据进度计算颜色并重绘
	 */
	@Override
	public void setProgress(float fraction) {
		if (fraction == 1.0f) {
			mCurColor = END_COLOR;
		} else {
			int alpha = (int) (ALPHA_SPAN * fraction);
			int red = (int) (RED_SPAN * fraction);
			int green = (int) (GREEN_SPAN * fraction);
			int blue = (int) (BLUE_SPAN * fraction);
			// With zero spans this subtracts argb(0,0,0,0) and leaves START_COLOR unchanged.
			mCurColor = START_COLOR
					- Color.argb(alpha, red, green, blue);
		}
		this.postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Bounds are relative to the view, so the width and height come from the layout edges.
		mSrcDrawable.setBounds(0, 0, right - left, bottom - top);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero-alpha color under SRC_ATOP leaves every destination pixel as it was, so the
		// drawable appears untinted.
		mSrcDrawable.setColorFilter(mCurColor, PorterDuff.Mode.SRC_ATOP);
		mSrcDrawable.draw(canvas);
	}
}
