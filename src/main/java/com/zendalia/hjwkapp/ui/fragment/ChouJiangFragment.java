/*
 * Shows the points lottery page in a WebView and loads it again whenever the user returns to the
 * fragment. onCreateView configures the WebView, turns script alerts into toasts, registers the
 * script bridge and loads a URL built from ApiUrls.CHOU_JIANG_URL with the stored login token,
 * passed through ArticleStore.buildUrl. The WebViewClient clears isFirst once a page finishes, and
 * after that every onResume rebuilds the URL from the current token and reloads it, so a token
 * that changed while the user was away is picked up.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zendalia.hjwkapp.AppActivityManager;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.util.ArticleStore;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

/**
 * Points-lottery page in a WebView; the login token is put into the page URL, and the page can ask
 * for the login screen through the "zendalia" script bridge.
 */
public class ChouJiangFragment extends BaseFragment {
    private WebView webView;
    /**
     * Stays true until the first page finishes loading, so the onResume that follows creation does
     * not start a second load of the same page.
     */
    boolean isFirst = true;
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = ViewInflater.inflate(R.layout.ce_shi_webview);
        webView = (WebView) rootView.findViewById(R.id.wwbb);
        webView.setVerticalScrollBarEnabled(false);
        initWebView();
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is shown as a toast, and then the default alert handling runs as
                // well.
                ToastUtil.show(MyApplication.getContext(), message);
                return super.onJsAlert(view, url, message, result);
            }


        });
        ArticleStore articleStore = ArticleStore.getInstance(MyApplication.getContext());
        // PrefUtil's default is used when no token is stored, so a URL is still formatted and
        // loaded.
        String url  = articleStore.buildUrl(String.format(ApiUrls.CHOU_JIANG_URL, PrefUtil.getString("login_token", "")));
        // Page script reaches DemoJavaScriptInterface under the name "zendalia".
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "zendalia");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every finished page, but the flag is never set back to true, so only
                // the first call changes anything.
                isFirst = false;
            }
        });
        webView.loadUrl(url);
        initTitle(rootView);
        return rootView;
    }

    private void initTitle(View rootView) {
        ComTitleBar comTitleBar = new ComTitleBar(rootView);
        comTitleBar.setTitle("积分抽奖");
        comTitleBar.hintSharedLayout();
        comTitleBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the host activity through AppActivityManager instead of returning
                // to an earlier fragment.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AppActivityManager.getInstance().finishTo(activity);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            ArticleStore articleStore = ArticleStore.getInstance(MyApplication.getContext());
            String url  = articleStore.buildUrl(String.format(ApiUrls.CHOU_JIANG_URL, PrefUtil.getString("login_token", "")));
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        // Exceptions from the settings are only printed, so the page still loads with whatever
        // settings were applied.
        try {
            WebSettings webSetting = webView.getSettings();
            webSetting.setPluginState(WebSettings.PluginState.ON);
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);          //不使用缓存
            webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // JavaScript has to be on for the page to reach the "zendalia" bridge registered in
            // onCreateView.
            webSetting.setJavaScriptEnabled(true);

            webSetting.setDefaultTextEncodingName("UTF-8");// 设置编码格式

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Android calls the methods of an object added with addJavascriptInterface on a background
     * thread of the WebView, not on the main thread.
     */
    final class DemoJavaScriptInterface {

        @JavascriptInterface
        public void startLogin() {
            Activity activity = getActivity();
            if (activity!=null){
                Intent intent = new Intent(activity,ReplacFragmentActivity.class);
                intent.putExtra("postion",101);
                activity.startActivity(intent);
            }

        }

        public void startJiFen() {
        }
    }
}
