/*
 * Fades this view's background from transparent toward a translucent black as progress values
 * arrive through setProgress. Each call scales the channel spans between START_COLOR and END_COLOR
 * and applies the result with setBackgroundColor. evaluate is a separate float interpolation
 * helper.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ScrollChangingBarView extends View implements
        ProgressObserver {
	//开始颜色为透明，末尾颜色为半透明黑色
    private static final int START_COLOR = Color.parseColor("#00000000");
    private static final int END_COLOR = Color.parseColor("#59000000");
    /**
     * Each span is the end channel minus the start channel. Here alpha is 0x59 (89) minus 0,
     * giving 89, and red, green and blue each give 0.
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

    public ScrollChangingBarView(Context context) {
        this(context, null);
    }

    public ScrollChangingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(float progress) {
        // An exact 1 gives END_COLOR itself. Other values are scaled and cast, which truncates:
        // 0.5 gives alpha (int) 44.5 = 44. Nothing clamps progress, so callers are expected to
        // pass 0..1.
        if (progress == 1) {
            mCurColor = END_COLOR;
        } else {
            mCurColor = Color.argb((int) (ALPHA_SPAN * progress), (int) (RED_SPAN * progress), (int) (GREEN_SPAN * progress), (int) (BLUE_SPAN * progress));
        }

        setBackgroundColor(mCurColor);
    }

    /**
     * Returns start + fraction * (end - start). For example, fraction 0.25 from 10 to 30 gives 15.
     */
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
