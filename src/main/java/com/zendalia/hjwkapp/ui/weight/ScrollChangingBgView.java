/*
 * Fades this layout's background from transparent toward white while progress values arrive
 * through setProgress. Each call scales the channel spans by the progress and applies the color
 * immediately with setBackgroundColor. evaluate is a separate float interpolation helper.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScrollChangingBgView extends RelativeLayout implements
        ProgressObserver {
	//开始颜色为透明，末尾颜色为白色
    private static final int START_COLOR = Color.parseColor("#00000000");
    private static final int END_COLOR = Color.parseColor("#FFFFFFFF");
    /**
     * With END_COLOR at 0xFF on every channel, every span is 255.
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

    public ScrollChangingBgView(Context context) {
        this(context, null);
    }

    public ScrollChangingBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgress(float progress) {
        // An exact 1 gives opaque white. Any other value scales every channel, so the colour
        // channels rise with alpha: 0.5 gives argb(127, 127, 127, 127), a half-transparent grey
        // rather than half-transparent white. Progress is not clamped, so values outside 0..1
        // produce channels outside 0..255.
        if (progress == 1) {
            mCurColor = END_COLOR;
        } else {
            mCurColor = Color.argb((int) (ALPHA_SPAN * progress), (int) (RED_SPAN * progress), (int) (GREEN_SPAN * progress), (int) (BLUE_SPAN * progress));
        }
        setBackgroundColor(mCurColor);
    }

    /**
     * Returns start + fraction * (end - start). For example, fraction 0.5 from 0 to 8 gives 4.
     */
    public Float evaluate(float fraction, Number startValue, Number endValue) {
        float startFloat = startValue.floatValue();
        return startFloat + fraction * (endValue.floatValue() - startFloat);
    }
}
