/*
 * Draws a drawable tinted by a color that slides from opaque white toward the end color as a
 * progress fraction rises from 0 to 1. setProgress computes the color and schedules a redraw,
 * onLayout sizes the drawable to the view, and onDraw applies the tint. The drawable attribute is
 * optional.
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

public class ScrollChangingBackIcon extends View implements ProgressObserver {

	private static final int START_COLOR = Color.parseColor("#FFFFFFFF");
	private static final int END_COLOR = Color.parseColor("#FF289FE7");

	/**
	 * Each span is the start channel minus the end channel, so subtracting a scaled span walks
	 * from the start color toward the end; here the spans are alpha 0, red 215, green 96 and blue
	 * 24.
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

	public ScrollChangingBackIcon(Context context) {
		this(context, null);
	}

	public ScrollChangingBackIcon(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ScrollChangingView);

		// Index 0 is the first attribute of the ScrollChangingView styleable; it is null when the
		// layout omits it, which is why layout and draw check it.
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
			// Example at 0.5: the spans scale to 0, 107, 48 and 12, and white minus
			// argb(0,107,48,12) is 0xFF94CFF3. Subtracting packed ints stays per channel only
			// while no channel borrows, that is, while the fraction is within 0..1.
			int alpha = (int) (ALPHA_SPAN * fraction);
			int red = (int) (RED_SPAN * fraction);
			int green = (int) (GREEN_SPAN * fraction);
			int blue = (int) (BLUE_SPAN * fraction);
			mCurColor = START_COLOR
					- Color.argb(alpha, red, green, blue);
		}
		// postInvalidate queues the redraw, so this may be called from a non-UI thread.
		this.postInvalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Without a drawable attribute there is nothing to lay out or draw.
		if (mSrcDrawable != null) {
			mSrcDrawable.setBounds(0, 0, right - left, bottom - top);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSrcDrawable != null) {
			// SRC_ATOP paints the current color only where the drawable has pixels, keeping its
			// shape and transparency.
			mSrcDrawable.setColorFilter(mCurColor, PorterDuff.Mode.SRC_ATOP);
			mSrcDrawable.draw(canvas);
		}
	}
}
