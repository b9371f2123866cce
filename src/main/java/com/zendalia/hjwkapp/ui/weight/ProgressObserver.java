package com.zendalia.hjwkapp.ui.weight;

/**
 * 随滚动进度变化的视图
 */
public interface ProgressObserver {

	/** 0 = nothing scrolled, 1.0 = fully scrolled. */
	void setProgress(float fraction);
}
