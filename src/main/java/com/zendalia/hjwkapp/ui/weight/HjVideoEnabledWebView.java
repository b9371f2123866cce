/*
 * Adds nothing to WebView but its code and layout-XML constructors; it has no video handling of
 * its own.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可全屏播放视频的WebView, used with HjVideoEnabledWebChromeClient.
 */
public class HjVideoEnabledWebView extends WebView {

	public HjVideoEnabledWebView(Context context) {
		super(context);
	}

	public HjVideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
