/*
 * Fades this view's background from transparent toward a translucent dark grey as progress values
 * arrive through setProgress. Each call scales the channel spans and applies the result with
 * setBackgroundColor. evaluate is a separate float interpolation helper.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ScrollChangingLineView extends View implements
        ProgressObserver {
	//开始颜色为透明，末尾颜色为半透明深灰色
    private static final int START_COLOR = Color.parseColor("#00000000");
    private static final int END_COLOR = Color.parseColor("#40555555");
    /**
     * For END_COLOR 0x40555555 this gives spans of 64 for alpha and 85 for each colour channel.
     */
    private static final int ALPHA_SPAN = Color.alpha(END_COLOR)
            - Color.alpha(START_COLOR);
    private static final int RED_SPAN = Color.red(END_COLOR)
            - Color.red(START_COLOR);
    private static final int GREEN_SPAN = Color.green(END_COLOR)
            - Color.green(START_COLOR);
    private static final int BLUE_SPAN = Color.blue(END_COLOR)
            - Color.blue(START_COLOR);

    private int mCurColor = START_COLOR;

    public ScrollChangingLineView(Context context) {
        this(context, null);
    }

    public ScrollChangingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(float progress) {
        // An exact 1 gives END_COLOR. Otherwise each channel is truncated after scaling: 0.5 gives
        // argb(32, 42, 42, 42). Progress is not clamped, so callers pass values from 0 to 1.
        if (progress == 1) {
            mCurColor = END_COLOR;
        } else {
            mCurColor = Color.argb((int) (ALPHA_SPAN * progress), (int) (RED_SPAN * progress), (int) (GREEN_SPAN * progress), (int) (BLUE_SPAN * progress));
        }
        setBackgroundColor(mCurColor);
    }

    /**
     * Returns start + fraction * (end - start). For example, fraction 0.75 from 0 to 4 gives 3.
     */
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
