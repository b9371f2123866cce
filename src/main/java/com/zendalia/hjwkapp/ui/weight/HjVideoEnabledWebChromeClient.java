/*
 * Moves a page's full-screen video into videoLayout. onShowCustomView keeps the view and the
 * WebView's callback, hides the page layout, fills videoLayout with the view and switches the
 * activity to full screen and sensor landscape. onHideCustomView undoes each step and then tells
 * the WebView through the callback. isVideoFullscreen reports whether a video view is held.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏: a video the page plays full screen goes into the video layout, in place of the
 * page's layout, with the activity full screen and in landscape, until it is left.
 */
public class HjVideoEnabledWebChromeClient extends WebChromeClient {

	private final Activity activity;

	private final View nonVideoLayout;

	private final ViewGroup videoLayout;

	private final View loadingView;

	/**
	 * Non-null only between onShowCustomView and onHideCustomView.
	 */
	private View videoView;

	private CustomViewCallback videoCallback;

	public HjVideoEnabledWebChromeClient(Activity activity, View nonVideoLayout, ViewGroup videoLayout,
			View loadingView, HjVideoEnabledWebView webView) {
		this.activity = activity;
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public boolean isVideoFullscreen() {
		return videoView != null;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		videoView = view;
		videoCallback = callback;
		// INVISIBLE keeps the page layout's place, so it comes back where it was.
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}

	@Override
	public void onHideCustomView() {
		// Without a video on screen, a hide does nothing.
		if (videoView == null) {
			return;
		}
		videoLayout.removeView(videoView);
		videoLayout.setVisibility(View.INVISIBLE);
		nonVideoLayout.setVisibility(View.VISIBLE);
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// UNSPECIFIED hands orientation back to the system, not to a value set before the video.
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// Cleared before the callback, so isVideoFullscreen is already false and a nested hide
		// returns early.
		videoView = null;
		if (videoCallback != null) {
			videoCallback.onCustomViewHidden();
			videoCallback = null;
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}
}
