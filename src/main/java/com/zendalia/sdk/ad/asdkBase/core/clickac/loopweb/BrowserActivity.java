/*
 * Shows a URL inside a WebViewController in a portrait activity with no title bar, set up from
 * intent extras. It closes when the url or app id is missing or AdLoader cannot be initialised. As
 * the controller's callback, it sends the track URLs at most once and, for direct entries, reports
 * load errors with the ad id, error code and encoded description.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.zendalia.sdk.ad.a.AdLoader;
import com.zendalia.sdk.ad.asdkBase.common.c.TaskManager;
import com.zendalia.sdk.ad.asdkBase.common.StringCodec;
import com.zendalia.sdk.ad.asdkBase.core.d.a.UrlConstants;
import com.zendalia.sdk.ad.asdkBase.core.h.ReportEvent;

import java.io.UnsupportedEncodingException;

/**
 * 内置浏览器页面
 */
public class BrowserActivity extends Activity implements WebViewController.WebViewCallback {
    /** 网页url key **/
    public static final String URL_KEY = "url";
    /** appid key **/
    public static final String APP_ID_KEY = "app_id";
    /** 广告id key **/
    public static final String AD_ID_KEY = "ad_id";
    /** 是否直达 key **/
    public static final String IS_DIRECT_KEY = "is_direct";
    /** 跟踪url key **/
    public static final String TRACK_URL_KEY = "trck_url";
    private WebViewController webController;
    private String appId = "";
    private String adId = "";
    private boolean isDirect;
    private String[] trackUrls;
    /**
     * Set on the first successful reportTrack so later calls send nothing.
     */
    private boolean reported;// 是否已经上报

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        String loadUrl = intent.getStringExtra(URL_KEY);
        appId = intent.getStringExtra(APP_ID_KEY);
        // Both the url and the app id are required, since the app id is what AdLoader.init
        // receives.
        if (TextUtils.isEmpty(loadUrl) || TextUtils.isEmpty(appId)) {
            finish();
            return;
        }
        // init is attempted only when AdLoader is not yet initialised; a failed init closes the
        // page.
        if (!AdLoader.isInitialized() 
                && !AdLoader.init(this, appId)) {
            Log.e("sdk_ad", "HjAdManager.init() faile in BrowserActivity");
            finish();
            return;
        }
        adId = intent.getStringExtra(AD_ID_KEY);
        isDirect = intent.getBooleanExtra(IS_DIRECT_KEY, false);
        // Null when the extra is absent, in which case reportTrack does nothing.
        trackUrls = intent.getStringArrayExtra(TRACK_URL_KEY);

        webController = new WebViewController(this, this);
        setContentView(webController.getView());
        webController.loadUrl(loadUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webController.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        webController.onPause();
    }

    @Override
    protected void onDestroy() {
        // Without a page to show (no url or app id) the screen closes before the controller exists.
        if (webController != null) {
            webController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void reportTrack() {
        if (!reported && null != trackUrls) {
            reported = true;
            ReportEvent reportEvent = new ReportEvent(1, trackUrls);
            TaskManager.getReporter().report(reportEvent);
        } 
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true and finishes only for back with no web history; any other key, and back
        // with history, returns false without finishing.
        boolean result = keyCode == KeyEvent.KEYCODE_BACK && !webController.canGoBack();
        if (result) {
            if (!isFinishing()) {
                finish();
            }
        }
        return result;
    }

    @Override
    public void onClose() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPageStart() {

    }

    @Override
    public void onLoadError(int code, String desc) {
        // Only direct entries report load errors. The URL is the format filled with ad id, code
        // and encoded description, followed by the decoded app id.
        if (isDirect) {
            try {
                String reportUrl = String.format(UrlConstants.TRACK_URL_FORMAT, adId, code,
                        StringCodec.encode(desc));
                String deUrl = reportUrl + StringCodec.decode(appId);
                // The load error code is passed as the event's first argument, where reportTrack
                // passes 1.
                ReportEvent event = new ReportEvent(code, new String[] {deUrl});
                TaskManager.getReporter().report(event);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } 
        }
    }
}
