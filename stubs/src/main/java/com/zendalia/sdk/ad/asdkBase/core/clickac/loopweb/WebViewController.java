/*
 * Stand-in for the ad SDK's web view controller, which can't be had: a plain WebView that loads
 * the page, goes back in its history on Back, and tells the browser screen when a page starts,
 * finishes (track report), fails, or the page closes its window.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewController {

    public interface WebViewCallback {
        void reportTrack();

        void onClose();

        void onPageStart();

        void onLoadError(int code, String desc);
    }

    private final WebView webView;

    public WebViewController(Activity activity, final WebViewCallback callback) {
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                callback.onPageStart();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                callback.reportTrack();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                callback.onLoadError(errorCode, description);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                callback.onClose();
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        webView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public View getView() {
        return webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
