/*
 * Shows one article or direct link in a video-capable WebView, with title-bar buttons for
 * favourites and sharing and a button that opens the article's game zone. onCreate reads an
 * HjSaveArticleInfo from the intent, picks the URL, wires the views and, for articles built from
 * an id, starts LoadThread, whose favourite lookup comes back through DetailHandler to set the
 * collect icon. DetailWebViewClient switches between the loading, page and error views and fills
 * shareTitle and shareImage once a page finishes. The small static listener classes each keep the
 * activity and work on its package-private fields, which are the state they share.
 */
package com.zendalia.hjwkapp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.adapter.ShareAdapter;
import com.zendalia.hjwkapp.ui.db.CollectDao;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.ui.weight.HjVideoEnabledWebChromeClient;
import com.zendalia.hjwkapp.ui.weight.HjVideoEnabledWebView;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjlegendwordh5game.utils.Logger;
import com.zendalia.hjwkapp.util.ArticleStore;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;
import com.umeng.socialize.UMShareAPI;

/**
 * 详情页
 */
@SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
public class DetailActivity extends Activity {
    private static final String TAG = "DetailActivity";

    // Extra key for the Serializable HjSaveArticleInfo that drives the whole page.
    public static final String EXTRA_INFO = "info";

    // Built with the activity on the main thread, so LoadThread's message is handled there;
    // onDestroy clears anything still queued.
    Handler handler = new DetailHandler(this);

    // The page now shown: starts as targetUrl, is replaced by each page that starts loading, and
    // is what the reload button loads again.
    String currentUrl;

    // Null until the first page finishes, so a share opened earlier gets null content.
    String shareTitle;

    HjVideoEnabledWebView webView;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
       // From API 19 the content is laid out under a translucent status bar.
       if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
           getWindow().addFlags(
                   WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        Intent intent = getIntent();

        // An exception anywhere in this setup prints its trace and calls finish.
        try {
            setContentView(R.layout.detail_activity_layout);
            webViewContainer = (RelativeLayout) findViewById(R.id.webview_raltaive_layout);
            logger = Logger.getLogger(TAG);
            
            // A missing intent or a missing info extra ends the activity before any view is wired.
            if (intent == null) {
                finish();
                return;
            }
            articleInfo = (HjSaveArticleInfo) intent
                    .getSerializableExtra(EXTRA_INFO);
            if (articleInfo == null) {
                finish();
                return;
            }

            initTitleBar();

            // Direct only when is_url and article_url are both present and is_url parses as 1:
            // is_url "1" loads article_url as given, while "0" or a null is_url builds the URL
            // from the id. A non-numeric is_url throws NumberFormatException, which the catch
            // below turns into finish.
            if (articleInfo.getIs_url() != null
                    && articleInfo.getArticle_url() != null
                    && Integer.parseInt(articleInfo.getIs_url()) == 1) {
                isDirectUrl = true;
            }
            if (isDirectUrl) {
                targetUrl = articleInfo.getArticle_url();
            } else {
                targetUrl = buildArticleUrl();
            }
            currentUrl = targetUrl;
            loadingView = findViewById(R.id.loading_view);
            errorView = findViewById(R.id.error_view);
            
            reloadButton = (TextView) findViewById(R.id.tv_again_load);
            webView = (HjVideoEnabledWebView) findViewById(R.id.detali_webview);
            videoLoadingView = ViewInflater.inflate(R.layout.video_loading_progress);
            videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
            if (webView != null) {
                if (longClickListener != null)
                    webView.setOnLongClickListener(longClickListener);
            }
            if (reloadButton != null) {
                reloadButton.setOnClickListener(new ReloadClickListener(this));
            }
            // onKeyDown later asks this client whether a video is fullscreen and hides it on back.
            videoChromeClient = new HjVideoEnabledWebChromeClient(this, webViewContainer,videoLayout , videoLoadingView, webView);
            webView.setWebChromeClient(videoChromeClient);
            // The favourite lookup runs only for id-based articles; for direct links isFlagged
            // keeps its default false.
            if (!isDirectUrl) {
                new LoadThread(this).start();
            }
            // Settings and the WebViewClient are in place before loadUrl, so the first load
            // already uses them and reports to DetailWebViewClient.
            configureWebSettings();
            webView.setWebViewClient(new DetailWebViewClient(this));
            webView.loadUrl(targetUrl);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
        ((TextView) findViewById(R.id.tv_set_internet))
                .setOnClickListener(new InternetSetClickListener(this));

        prefectureButton = (TextView) findViewById(R.id.tv_open_prefecture);
        Log.e("Main", "game_id = " + articleInfo.getGame_id());
        // The zone button shows only for a non-empty game_id whose number is above 0: "0" hides
        // it, "25" shows it.
        if (!TextUtils.isEmpty(articleInfo.getGame_id())) {
            if (Integer.valueOf(articleInfo.getGame_id()) > 0) {
                prefectureButton.setVisibility(View.VISIBLE);
                prefectureButton
                        .setOnClickListener(new PrefectureClickListener(this));
            } else {
                prefectureButton.setVisibility(View.GONE);
            }
        } else {
            prefectureButton.setVisibility(View.GONE);
        }

    }

    // Button 1 runs TrafficConfirmListener, which closes the dialog and finishes the activity;
    // button 2 runs TrafficCancelListener, which only closes the dialog.
    public void showTrafficWarning() {
        DialogBuilder dialog = DialogBuilder.getInstance(DetailActivity.this);
        dialog.withTitle("流量提醒").withTitleColor("#222222")
                .withMessage("您当前正在使用移动网络,会产生流量费用,是否继续观看?").withMessageColor("#222222").withDuration(700)
                .withEffect(DialogAnimation.Fadein).withButton1Text("取消观看").withButton2Text("继续观看")
                .setButton1Click(new TrafficConfirmListener(this, dialog))
                .setButton2Click(new TrafficCancelListener(this, dialog)).show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumeTimers acts on every WebView in the process and undoes the pauseTimers in onPause.
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
        // Paired with MobclickAgent.onPause in onPause for session statistics.
        MobclickAgent.onResume(this);

    }

    // Type 1 uses ARTICLE_URL_TYPE1, and every other type uses ARTICLE_URL. The result of
    // ArticleStore.load, not the formatted string, is what gets loaded.
    private String buildArticleUrl() {
        String url = "";
        if (articleInfo.getType() == 1) {
            url = String.format(ApiUrls.ARTICLE_URL_TYPE1, articleInfo.getId());
            url = ArticleStore.getInstance(MyApplication.getContext()).load(url);
        } else {
            url = String.format(ApiUrls.ARTICLE_URL, articleInfo.getId());
            url = ArticleStore.getInstance(MyApplication.getContext()).load(url);
        }
        return url;
    }

    // Called on a load error; only the error view stays visible until its reload button is
    // pressed.
    final void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    final void showWebView() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // The ad placeholder runs only when the preference "initad" is 1; the default 0 skips it.
        if (PrefUtil.getInt("initad",0) == 1) {
            setupAdPlaceholder();
        }

    }

    private void setupAdPlaceholder() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings() {
        webView.setDrawingCacheEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setPluginState(WebSettings.PluginState.ON);
        // A wide viewport with overview mode fits the page to the screen width, and the
        // single-column layout reflows text to that width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        // Neither form data nor passwords typed into the page are stored.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
    }

    // Needs R.id.title from the content view, so it runs after setContentView; the title text is
    // hidden and the back, collect and share buttons get their listeners.
    private void initTitleBar() {
        View title = findViewById(R.id.title);
        titleBar = new ComTitleBar(title);
        titleBar.hideTitle();
        titleBar.setBackListener(new BackClickListener(this));
        titleBar.setCollectListener(new CollectClickListener(this));
        titleBar.setSharedListener(new ShareClickListener(this));
    }

    final void showShareDialog() {
        String coinFlag = ":";
        String coinFromText = "积分 : + 10";

        // The points line is highlighted from just after the colon to its end: in "积分 : + 10" the
        // colon is at index 3, so start is 4 and end is the length 9, which covers " + 10".
        View contentView = ViewInflater.inflate(R.layout.share_custom_board);
        ((TextView) contentView.findViewById(R.id.tv_detail_shared_5))
                .setText(ResUtil.highlightText(coinFromText,
                        coinFromText.indexOf(coinFlag) + coinFlag.length(),
                        coinFromText.length(), false));

        GridView gridView = (GridView) contentView
                .findViewById(R.id.share_custom_gridview);
        ShareAdapter adapter = new ShareAdapter(this);
        // The title is always the app name, the content is shareTitle, and the image is the
        // article's image_url taken in onPageFinished.
        String content = shareTitle;
        adapter.setTitle(ResUtil.getString(R.string.app_name));
        adapter.setContent(content);
        adapter.setImageUrl(shareImage);
        gridView.setAdapter(adapter);
        DialogBuilder
                .getInstance(this)
                .withTitle(null)
                .withMessage(null)
                .withDuration(700)
                .withEffect(DialogAnimation.Fadein)
                .setCustomView(contentView, MyApplication.getContext()).show();

    }

    // Forwards the result to the share API so a share started from the board can complete, then
    // dismisses the dialog; any exception is only logged.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            DialogBuilder dialog = DialogBuilder.getInstance(DetailActivity.this);
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.getLogger("MainActivity").d(
                    "分享异常");
        }

    }

    // Back is handled in order: a fullscreen video is closed first, otherwise WebView history goes
    // back one step, and only with no history left does the page close. Every other key returns
    // false so the system handles it.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("Main", "event = " + event);
        boolean eventConsumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoChromeClient.isVideoFullscreen()){
                videoChromeClient.onHideCustomView();
                Log.e("Main", "1 ");
            }
            else if (webView.canGoBack()) {
                Log.e("Main", "2 ");
                webView.goBack();
            } else {
                // For example from "6" opens MainActivity and then finishes, while "2" only
                // finishes; both fade out.
                if(Integer.parseInt(articleInfo.getFrom()) == 6){
                    startActivity(new Intent(DetailActivity.this, MainActivity.class));
                    finish();
                    // Has to follow startActivity and finish directly to apply to this transition.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }else{
                    Log.e("Main", "3 ");
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                Log.e("Main", "4 ");
            }
        } else {
            eventConsumed = false;
            Log.e("Main", "false  = " + eventConsumed);
        }
        return eventConsumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the app, not just this one.
        if (webView != null) {
            webView.pauseTimers();
            webView.onPause();
        }
        MobclickAgent.onPause(this);

    }

    // From API 19, injects a script that, on touchend of the element with id x-video-button, walks
    // the child nodes of x-player, turning on controls for each VIDEO node and removing each other
    // node, and stops once x-player has exactly one element child. onPageFinished calls it for
    // type 1 articles only.
    final void injectVideoControls() {
        if (Build.VERSION.SDK_INT >= 19) {
            webView.loadUrl(
                    "javascript: "+
                    "var videoContainer = document.getElementById('x-player');" +
                    "document.getElementById('x-video-button').addEventListener('touchend', function() {" +
                    "var i = 0; " +
                    "while (true) {" +
                        "if ('VIDEO' == videoContainer.childNodes[i].tagName) {" +
                            "videoContainer.childNodes[i].controls = true;" +
                            "i++;" +
                        "} else {" +
                            "videoContainer.removeChild(videoContainer.childNodes[i]);" +
                        "}" +
                        "if (1 == videoContainer.childElementCount) {" +
                            "break" +
                        "}" +
                    "}" +
                    "});"
            );
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of its container before destroy.
        if (webView != null) {
            webViewContainer.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        // Drops a pending favourite result so DetailHandler does not reach a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    Logger logger;

    // Set once in onCreate; every listener and the WebViewClient read it.
    HjSaveArticleInfo articleInfo;

    // The favourite state the icon shows; CollectClickListener reads it to choose between delete
    // and insert.
    Boolean isFlagged = false;

    View loadingView;

    View errorView;

    private TextView reloadButton;

    // The URL of the first load; unlike currentUrl it does not follow navigation.
    private String targetUrl;

    // True only when is_url is 1 and article_url is set; it skips the favourite lookup and
    // building the URL from the id.
    private boolean isDirectUrl = false;

    private boolean isPendingFinish = false;

    ComTitleBar titleBar;

    // Null until onPageFinished copies the article's image_url.
    private String shareImage;

    private View.OnLongClickListener longClickListener = new WebLongClickListener(
            this);

    private TextView prefectureButton;

    private HjVideoEnabledWebChromeClient videoChromeClient;

    private View videoLoadingView;

    private RelativeLayout videoLayout;

    private RelativeLayout webViewContainer;

    /**
     * Receives LoadThread's answer: whether the article is among the favourites.
     */
    static class DetailHandler extends Handler {
        /**
         * Holds the activity strongly; onDestroy's removeCallbacksAndMessages keeps a late result
         * from reaching it.
         */
        private final DetailActivity mActivity;

        DetailHandler(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the Boolean that LoadThread boxed; this runs on the main thread, so the
            // title bar can be changed here.
            CollectClickListener.showCollected(mActivity, (Boolean) msg.obj);
        }
    }

    /**
     * Looks up whether the article is among the favourites, off the main thread.
     */
    static class LoadThread extends Thread {
        private final DetailActivity mActivity;

        LoadThread(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void run() {
            // The database query runs on this worker thread.
            HjSaveArticleInfo info = mActivity.articleInfo;
            boolean collected = CollectDao.getInstance(mActivity).isCollected(info.getId(), info.getType());
            // The result is handed to the main thread through handler rather than touching views
            // here.
            mActivity.handler.obtainMessage(0, collected).sendToTarget();
        }
    }

    /**
     * The error view's reload: back to loading, and load the page that failed again.
     */
    static class ReloadClickListener implements View.OnClickListener {
        private final DetailActivity mActivity;

        ReloadClickListener(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            mActivity.errorView.setVisibility(View.GONE);
            mActivity.loadingView.setVisibility(View.VISIBLE);
            // Loads currentUrl, the last page started, which need not be the first URL.
            mActivity.webView.loadUrl(mActivity.currentUrl);
        }
    }

    /**
     * Shows the page once it has loaded, or the error view if it failed; keeps what sharing needs.
     */
    static class DetailWebViewClient extends WebViewClient {
        private final DetailActivity mActivity;
        /**
         * Per-load failure flag: cleared when a page starts, set on an error, and checked in
         * onPageFinished so a failed load keeps the error view instead of showing the WebView.
         */
        private boolean mFailed;

        DetailWebViewClient(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mFailed = false;
            // Each page that starts loading, including followed links, becomes the reload target.
            mActivity.currentUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mFailed) {
                return;
            }
            mActivity.showWebView();
            String name = mActivity.articleInfo.getArticleName();
            // An empty article name falls back to the HTML title; a non-empty name is shared as it
            // is.
            mActivity.shareTitle = TextUtils.isEmpty(name) ? view.getTitle() : name;
            mActivity.shareImage = mActivity.articleInfo.image_url;
            // Type 1 is also the type whose URL comes from ARTICLE_URL_TYPE1.
            if (mActivity.articleInfo.getType() == 1) {
                mActivity.injectVideoControls();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Set before showErrorView so the onPageFinished that follows does not show the
            // WebView again.
            mFailed = true;
            mActivity.showErrorView();
        }
    }

    /**
     * Opens the system's network settings.
     */
    static class InternetSetClickListener implements View.OnClickListener {
        private final DetailActivity mActivity;

        InternetSetClickListener(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // Opens the system wireless settings, leaving this page underneath.
            mActivity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        }
    }

    /**
     * "进入专区": the game zone (position 1) of the article's game.
     */
    static class PrefectureClickListener implements View.OnClickListener {
        private final DetailActivity mActivity;

        PrefectureClickListener(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            ResUtil.openGameZone(mActivity.articleInfo.getGame_id(), mActivity);
        }
    }

    /**
     * "取消观看": stops watching and leaves the page.
     */
    static class TrafficConfirmListener implements View.OnClickListener {
        private final DetailActivity mActivity;
        private final DialogBuilder mDialog;

        TrafficConfirmListener(DetailActivity activity, DialogBuilder dialog) {
            mActivity = activity;
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
            mActivity.finish();
        }
    }

    /**
     * "继续观看": closes the warning and goes on.
     */
    static class TrafficCancelListener implements View.OnClickListener {
        private final DialogBuilder mDialog;

        TrafficCancelListener(DetailActivity activity, DialogBuilder dialog) {
            mDialog = dialog;
        }

        @Override
        public void onClick(View v) {
            mDialog.dismiss();
        }
    }

    /**
     * The title bar's back: the same as the back key.
     */
    static class BackClickListener implements View.OnClickListener {
        private final DetailActivity mActivity;

        BackClickListener(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            // A built back-key event runs the same steps as the hardware key: fullscreen video,
            // history, then the from check.
            mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * Adds the article to the favourites, or takes it out if it is there.
     */
    static class CollectClickListener implements View.OnClickListener {
        private final DetailActivity mActivity;

        CollectClickListener(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            HjSaveArticleInfo info = mActivity.articleInfo;
            CollectDao dao = CollectDao.getInstance(mActivity);
            // True deletes by id and type, false inserts the whole info; showCollected then flips
            // the flag and the icon.
            if (mActivity.isFlagged) {
                dao.delete(info.getId(), info.getType());
                ToastUtil.show(mActivity, "已取消收藏");
            } else {
                dao.insert(info);
                ToastUtil.show(mActivity, "收藏成功");
            }
            showCollected(mActivity, !mActivity.isFlagged);
        }

        /**
         * The only place that changes isFlagged; both the click and DetailHandler call it on the
         * main thread.
         */
        static void showCollected(DetailActivity activity, boolean collected) {
            activity.isFlagged = collected;
            activity.titleBar.setCollectIcon(collected ? R.drawable.com_title_collected : R.drawable.com_title_collect);
        }
    }

    static class ShareClickListener implements View.OnClickListener {
        private final DetailActivity mActivity;

        ShareClickListener(DetailActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onClick(View v) {
            mActivity.showShareDialog();
        }
    }

    /**
     * Long presses on the page do nothing (no text selection).
     */
    static class WebLongClickListener implements View.OnLongClickListener {
        WebLongClickListener(DetailActivity activity) {
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
