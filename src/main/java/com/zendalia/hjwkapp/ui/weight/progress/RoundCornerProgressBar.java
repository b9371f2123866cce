/*
 * Draws two round rects with the same radius: the full track, then the fill over it, its right
 * edge at the progress share of the width. setProgress clamps the value and invalidates, and
 * onDraw reads the current size on each pass.
 */
package com.zendalia.hjwkapp.ui.weight.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenterix.wk.R;

/**
 * 圆角进度条: a rounded track, filled from the left by the progress (0 to 100).
 */
public class RoundCornerProgressBar extends View {

	private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF rect = new RectF();

	private int progress;

	public RoundCornerProgressBar(Context context) {
		this(context, null);
	}

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		track.setColor(getResources().getColor(R.color.progress_track));
		fill.setColor(getResources().getColor(R.color.progress_fill));
	}

	public void setProgress(int progress) {
		// Clamped: -5 becomes 0, 150 becomes 100.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the height, so both ends are semicircles.
		float radius = getHeight() / 2f;
		rect.set(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, radius, radius, track);
		// Width 200 and progress 30 give a right edge of 60.
		rect.right = getWidth() * progress / 100f;
		canvas.drawRoundRect(rect, radius, radius, fill);
	}
}
