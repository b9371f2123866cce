/*
 * Tints an ImageView's drawable from transparent toward an opaque blue as progress values arrive
 * through setProgress. setProgress only computes mCurColor and schedules a redraw. onDraw then
 * applies that colour as a SRC_ATOP filter and draws the drawable itself, so the tint appears only
 * after the next draw pass.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class ScrollChangingImageView extends ImageView implements ProgressObserver {
	//开始颜色为透明，末尾颜色为FF289FE7
    private static final int START_COLOR = Color.parseColor("#00000000");
    private static final int END_COLOR = Color.parseColor("#FF289FE7");
    /**
     * With END_COLOR 0xFF289FE7 the spans are alpha 255, red 40, green 159 and blue 231, because
     * every start channel is 0.
     */
    private static final int ALPHA_SPAN = Color.alpha(END_COLOR) - Color.alpha(START_COLOR);
    private static final int RED_SPAN = Color.red(END_COLOR) - Color.red(START_COLOR);
    private static final int GREEN_SPAN = Color.green(END_COLOR) - Color.green(START_COLOR);
    private static final int BLUE_SPAN = Color.blue(END_COLOR) - Color.blue(START_COLOR);

    private int mCurColor = START_COLOR;
    /**
     * Taken again at each draw, so a drawable set later through setImageDrawable or
     * setImageResource is the one tinted; without one nothing is drawn.
     */
    private Drawable mSrcDrawable;

    public ScrollChangingImageView(Context context) {
		super(context);
        mSrcDrawable = getDrawable();
	}

	public ScrollChangingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mSrcDrawable = getDrawable();
	}

	public ScrollChangingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        mSrcDrawable = getDrawable();
	}

	@Override
	public void setProgress(float progress) {
		Log.e("Main", "ScrollChangingImageView =" + progress);
		// An exact 1 gives END_COLOR. Otherwise each channel is scaled and truncated: 0.5 gives
		// argb(127, 20, 79, 115). Progress is not clamped.
		if (progress == 1) {
			mCurColor = END_COLOR;
		} else {
            mCurColor = Color.argb((int) (ALPHA_SPAN * progress), (int) (RED_SPAN * progress), (int) (GREEN_SPAN * progress), (int) (BLUE_SPAN * progress));
        }
		// postInvalidate can be called off the UI thread. The new colour takes effect when onDraw
		// runs.
		postInvalidate();
	}

    /**
     * super.onDraw is not called, so the view shows only this direct draw of the drawable, at its
     * current bounds, without ImageView's own drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        mSrcDrawable = getDrawable();
        if (mSrcDrawable == null) {
            return;
        }
        // SRC_ATOP paints the colour only over the drawable's existing pixels and keeps their
        // alpha. At alpha 0, as at progress 0, the drawable looks unchanged.
        mSrcDrawable.setColorFilter(mCurColor, PorterDuff.Mode.SRC_ATOP);
        mSrcDrawable.draw(canvas);
    }

	
}
