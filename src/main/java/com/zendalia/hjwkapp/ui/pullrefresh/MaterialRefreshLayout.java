package com.zendalia.hjwkapp.ui.pullrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenterix.wk.R;

/**
 * Wraps one list: pulled down from its top it refreshes (the support library's
 * SwipeRefreshLayout, its spinner and threshold), pulled up past its end it loads more. The
 * listener hears of either as the finger is lifted; both end with finishRefresh or
 * finishRefreshing.
 */
public class MaterialRefreshLayout extends SwipeRefreshLayout {

	// How far the finger must pull up past the end of the list to load more.
	private static final int LOAD_MORE_DISTANCE_DP = 64;

	private MaterialRefreshListener listener;

	private boolean loadMore = true;

	private boolean loadingMore;

	// Where the pull up started: the list's end, or the finger's first point if already there.
	private float pullUpStartY;

	private final float loadMoreDistance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			boolean running = loadingMore || isRefreshing();
			loadingMore = false;
			setRefreshing(false);
			if (running && listener != null) {
				listener.onfinish();
			}
		}
	};

	public MaterialRefreshLayout(Context context) {
		this(context, null);
	}

	public MaterialRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMoreDistance = LOAD_MORE_DISTANCE_DP * getResources().getDisplayMetrics().density;
	}

	/**
	 * true gives the spinner the app's colours.
	 */
	public void setCusstomStyle(boolean custom) {
		if (custom) {
			setColorSchemeResources(R.color.refresh_progress, R.color.refresh_progress_second);
		}
	}

	public void setMaterialRefreshListener(MaterialRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Load-more is on until this turns it off.
	 */
	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}

	/**
	 * Ends a refresh or a load-more after the main thread's pending work; callable from any thread.
	 */
	public void finishRefresh() {
		mainHandler.post(finishTask);
	}

	/**
	 * Ends a refresh or a load-more at once on the main thread, else as soon as it runs.
	 */
	public void finishRefreshing() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			finishTask.run();
		} else {
			mainHandler.post(finishTask);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean refreshing = isRefreshing();
		// The list is the last child: SwipeRefreshLayout adds its spinner before the layout's child.
		View list = getChildAt(getChildCount() - 1);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pullUpStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (list.canScrollVertically(1)) {
				pullUpStartY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (loadMore && !loadingMore && !isRefreshing() && listener != null
					&& !list.canScrollVertically(1) && pullUpStartY - ev.getY() >= loadMoreDistance) {
				loadingMore = true;
				listener.onRefreshLoadMore(this);
			}
			break;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// SwipeRefreshLayout starts refreshing when a pull down is let go past its threshold.
		if (!refreshing && isRefreshing() && listener != null) {
			listener.onRefresh(this);
		}
		return handled;
	}
}
