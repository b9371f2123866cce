/*
 * Fades this TextView's text colour from transparent toward an opaque blue as progress values
 * arrive through setProgress. Only the text colour changes, through setTextColor. The background
 * and other styling are left as set elsewhere.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollChangingTextView extends TextView implements ProgressObserver {
	//开始颜色透明，末尾颜色FF289FE7
    private static final int START_COLOR = Color.parseColor("#00000000");
    private static final int END_COLOR = Color.parseColor("#FF289FE7");
    /**
     * The spans equal END_COLOR's channels because every start channel is 0: alpha 255, red 40,
     * green 159, blue 231.
     */
    private static final int ALPHA_SPAN = Color.alpha(END_COLOR) - Color.alpha(START_COLOR);
    private static final int RED_SPAN = Color.red(END_COLOR) - Color.red(START_COLOR);
    private static final int GREEN_SPAN = Color.green(END_COLOR) - Color.green(START_COLOR);
    private static final int BLUE_SPAN = Color.blue(END_COLOR) - Color.blue(START_COLOR);

    private int mCurColor = START_COLOR;

	public ScrollChangingTextView(Context context) {
		super(context);
	}

	public ScrollChangingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollChangingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setProgress(float progress) {
		// An exact 1 gives END_COLOR. Other values scale and truncate each span: 0.5 gives
		// argb(127, 20, 79, 115), and 0 gives fully transparent text. No clamping is done.
		if (progress == 1) {
			mCurColor = END_COLOR;
		} else {
            mCurColor = Color.argb((int) (ALPHA_SPAN * progress), (int) (RED_SPAN * progress), (int) (GREEN_SPAN * progress), (int) (BLUE_SPAN * progress));
        }
		setTextColor(mCurColor);
	}
	
}
