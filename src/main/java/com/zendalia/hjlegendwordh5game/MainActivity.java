/*
 * Hosts a full-screen WebView that opens mUrl at startup, showing a progress bar while a page
 * loads and an error panel with a retry button when loading fails. onCreate wires the views,
 * applies initWebSetting and installs a WebViewClient that keeps navigation inside the WebView and
 * records each requested URL in mBufferUrl, which onClick reloads. The back key walks WebView
 * history first. With no history left, exiting takes a second press within two seconds, timed by
 * MainHandler clearing isExit.
 */
package com.zendalia.hjlegendwordh5game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zendalia.hjlegendwordh5game.updata.HjAppUpdateChecker;
import com.zenterix.wk.R;

import java.lang.ref.WeakReference;

/**
 * 主activity
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;
	public String mUrl = "http://gift.example/?from=app";
	private View mErrorView;
	private Button mErrorButton;
	private ProgressBar mLoadingView;
	private boolean isExit;

	private MainHandler mHandler;
	private String mBufferUrl;
	public static final int EXITAPP = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		AppManager.getAppManager().addActivity(this);
		try {
			// Update-check failures are caught and printed so they cannot stop the page from
			// loading.
			HjAppUpdateChecker.getInstance().checkAutoUpdate();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		mWebView = (WebView) findViewById(R.id.wv_main);
		mErrorView = findViewById(R.id.error_view);
		mErrorButton = (Button) findViewById(R.id.btn_contentpager);
		mErrorButton.setOnClickListener(this);
		mLoadingView = (ProgressBar) findViewById(R.id.pb_main);
		// Seeds the retry URL so the error button works even if the first load fails before any
		// navigation.
		mBufferUrl=mUrl;
		initWebSetting();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mLoadingView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				mBufferUrl=url;
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mLoadingView.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mErrorView.setVisibility(View.VISIBLE);
				mLoadingView.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});
		mWebView.loadUrl(mUrl);
	}

	private void initWebSetting() {
		mWebView.setDrawingCacheEnabled(true);
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setPluginState(WebSettings.PluginState.ON);
		mWebSettings.setUseWideViewPort(true);
		// 自适应屏幕
		mWebSettings.setLoadWithOverviewMode(true);
		mWebSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDefaultTextEncodingName("UTF-8");
		mWebSettings.setSaveFormData(false);
		mWebSettings.setSavePassword(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
		 if (mWebView.canGoBack()) {
		 mWebView.goBack();
		 } else {
		 if(isExit==false){
		 isExit=true;
		 Toast.makeText(getApplicationContext(), "再按一次退出应用",
		 Toast.LENGTH_SHORT).show();
		 if (mHandler == null) {
		 mHandler = new MainHandler(this);
		 }
		 mHandler.sendEmptyMessageDelayed(EXITAPP, 2000);
		 }else{
		 AppManager.getAppManager().AppExit(getApplicationContext());
		 }
		 }
		 } else {
		 flag = super.onKeyDown(keyCode, event);
		 }
		return flag;
	}
	
	@Override 
	protected void onDestroy(){
		// Drops a pending EXITAPP so it is not delivered after the activity is destroyed.
		if (mHandler != null) {
			 mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contentpager:
			if(mBufferUrl!=null){
				mWebView.loadUrl(mBufferUrl);
				mLoadingView.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Static, and holding a WeakReference, so a delayed message does not keep the activity alive;
	 * a collected activity is simply skipped.
	 */
	public static class MainHandler extends Handler
	{
		private WeakReference<MainActivity> main;
		
		public  MainHandler(MainActivity main)
		{
			this.main=new WeakReference<MainActivity>(main);
		}
		@Override
		public void handleMessage(Message msg) {
			MainActivity mainActivity = main.get();
			switch (msg.what) {
			case EXITAPP:
				if (mainActivity != null) {
					mainActivity.isExit = false;
				}
				break;
			default:
				break;
			}
		}
	}
}
