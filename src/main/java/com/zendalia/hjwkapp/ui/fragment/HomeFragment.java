/*
 * Builds the app's home screen: a list of four fixed rows (banner, game zone, buttons, and one row
 * with all recommended and news items), with pull-to-refresh, up to four more news pages loaded at
 * the bottom, a title bar that follows the banner and a bottom bar for the daily sign-in.
 * parseResponse and showData pass the reply to parseHomepage and bindHomepage, which rebuild the
 * items list that row 3 reads. Both request callbacks post their results to HomeHandler, which
 * calls back into the fragment. The static isClickSign flag carries a sign-in across a detour to
 * the login page.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.content.task.DataManager;
import com.zendalia.hjwkapp.content.updata.HjAppUpdateChecker;
import com.zendalia.hjwkapp.mode.CmsItemInfo;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.mode.HomeLoadMore;
import com.zendalia.hjwkapp.mode.HomepagInfo;
import com.zendalia.hjwkapp.mode.UserScore;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zendalia.hjwkapp.ui.game.LocalGameLoader;
import com.zendalia.hjwkapp.ui.game.LocalGameTask;
import com.zendalia.hjwkapp.ui.helper.PackageHelper;
import com.zendalia.hjwkapp.ui.game.RecGameTask;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.BannerViewHolder;
import com.zendalia.hjwkapp.ui.view.ButtonViewHolder;
import com.zendalia.hjwkapp.ui.view.CmsRecomViewHolder;
import com.zendalia.hjwkapp.ui.view.HomeRecomViewHolder;
import com.zendalia.hjwkapp.ui.view.ZhuanQuViewHolder;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.ui.weight.TitleBarScroller;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Also the list's scroll listener: onScroll drives the title bar and the bottom bar, and
 * onScrollStateChanged starts loading the next news page.
 */
public class HomeFragment extends AbsNetFragment implements AbsListView.OnScrollListener {
    /**
     * Action codes. They are the values of the ACTION_NAME broadcast extra and the arg1 of handler
     * result messages. TYPE_SIGN_CLICK is also the first format argument of the score and sign
     * URLs.
     */
    private static final int TYPE_DOWNLOAD = 1;// 下载
    private static final int TYPE_SHARE = 2;// 分享
    private static final int TYPE_SIGN = 3;// 签到
    private static final int TYPE_SIGN_CLICK = 4;// 签到的点击
    /**
     * Used both as the broadcast action the receiver filters on and as the key of that broadcast's
     * int extra.
     */
    public static final String ACTION_NAME = "com.zendalia.hjwkapp.ui.fragment.HomeFragment";

    /**
     * Static, so it survives leaving for the login page. It is set when a logged-out user taps
     * sign-in, and cleared by onResume or by a TYPE_SIGN_CLICK broadcast, whichever comes first.
     */
    public static boolean isClickSign = false;
    private HomeHandler handler;
    /**
     * Starts as an empty object so the adapter rows have something to read before the first reply;
     * bindHomepage replaces it with each non-null reply.
     */
    HomepagInfo homepage = new HomepagInfo();
    HomeRecomViewHolder recomViewHolder;
    /**
     * Number of the last news page requested. Pull-to-refresh resets it to 1, and
     * onScrollStateChanged never raises it past 5.
     */
    int page = 1;
    /**
     * 1 while the server reports more news, taken from the home reply or from the last load-more
     * reply.
     */
    int newsHasMore = 0;
    /**
     * Blocks a second load-more request while one is in flight or its page has only just been
     * shown.
     */
    boolean loadingMore = false;
    /**
     * Everything row 3 shows: the sorted recommended items followed by the news items, or, after a
     * load-more, only that page's items.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    /**
     * Touch state written by ListTouchListener and read by updateBottomVisibility: the MOVE events
     * since the last DOWN, whether the last move went down the screen, whether any move has
     * happened yet, and the last touch y.
     */
    int visibleCount;
    boolean scrollingUp;
    boolean bottomShown;
    float scrollOffset;
    /**
     * hideAnimRunning guards the slide-in animation: it is set when that animation starts and
     * cleared by BottomShowAnimListener at its end. showAnimRunning guards the slide-out animation
     * and is cleared by BottomHideAnimListener.
     */
    boolean hideAnimRunning = false;
    boolean showAnimRunning = false;
    private View homeView;
    private TextView bottomButton;
    MaterialRefreshLayout refreshLayout;
    BannerViewHolder bannerHolder;
    TextView moreText;
    ListView listView;
    private HomeAdapter adapter;
    private View footerView;
    private TitleBarScroller titleBarScroller;
    /**
     * First visible position seen by the previous onScroll call, used to notice the banner leaving
     * the screen.
     */
    private int lastFirstVisible;
    private RelativeLayout titleBar;
    LinearLayout bottomLayout;
    private TextView bottomTitle;
    ProgressBar loadProgress;
    private Animation.AnimationListener hideAnimListener;
    private Animation.AnimationListener showAnimListener;
    /**
     * True from registration in initViews until onDestroy unregisters the receiver.
     */
    private boolean receiverActive = false;// 广播是否注册了
    private HomeReceiver receiver;
    private boolean receiverRegistered;
    /**
     * Set to 1 after the game zone found no games anywhere and asked for one reload with
     * homt_nodata. Set back to 0 once the server sends games.
     */
    private int noDataFlag;

    /**
     * Turns the home JSON into a HomepagInfo with Gson; showData below receives that object back
     * and binds it.
     */
    @Override
    protected Object parseResponse(String json) {
        return parseHomepage(json);
    }

    @Override
    protected void showData(Object obj) {
        HomepagInfo home = (HomepagInfo) obj;
        bindHomepage(home);
    }

    @Override
    protected View createContentView() {
        Log.e("Main", "mHomeView = home");
        // The inflated view is kept across view recreation. The first call inflates it and wires
        // everything once; later calls only detach it from its old parent, since a view can't be
        // added to a second parent while it still has one.
        if (homeView == null) {
            homeView = ViewInflater.inflate(R.layout.fragment_home);
            initViews();
        } else {
            ResUtil.removeFromParent(homeView);
        }
        return homeView;
    }

    private void initViews() {
        // The handler is created first because every network callback set up later posts its
        // result through it.
        handler = new HomeHandler(this);
        initListView();
        initTitleBar();
        initNothing();
        initAnimListeners();
        checkAppUpdate();
        // Registered once, on the application context. onDestroy, not onDestroyView, unregisters
        // it.
        if (!receiverActive && receiver == null) {
            receiver = new HomeReceiver(this);
            MyApplication.getInstance().registerReceiver(receiver, new IntentFilter(ACTION_NAME));
            receiverActive = true;
            Log.e("Main", "注册了广播");
        }
    }

    private void checkAppUpdate() {
        FragmentActivity activity = getActivity();
        Log.e("Main", "activity = " + activity);
        // The update check needs an activity, so it is skipped when the fragment isn't attached.
        if (activity != null) {
            HjAppUpdateChecker.getInstance(activity).checkAutoUpdate();
        }
    }

    private void initAnimListeners() {
        hideAnimListener = new BottomHideAnimListener(this);
        showAnimListener = new BottomShowAnimListener(this);
    }

    private void initNothing() {
    }

    private void initTitleBar() {
        FragmentActivity activity = getActivity();
        // One intent is shared by both search listeners; each click sets its position extra again
        // before starting it.
        final Intent intent = new Intent(activity, ReplacFragmentActivity.class);
        titleBarScroller = new TitleBarScroller();
        titleBar = (RelativeLayout) homeView.findViewById(R.id.title_bar);
        // The title bar's progress runs over the banner's height, which matches the offsets
        // onScroll feeds it.
        titleBarScroller.setScrollRange(ResUtil.getDimens(R.dimen.banner_height));
        titleBarScroller.setTitleBar(titleBar);
        titleBarScroller.setPrimaryListener(new TitleBarPrimaryListener(this, activity, intent));
        titleBar.setOnClickListener(new TitleBarClickListener(this));
        titleBarScroller.setSecondaryListener(new TitleBarSecondaryListener(this, activity, intent));
        this.bottomLayout = (LinearLayout) homeView.findViewById(R.id.ll_home_bottom);
        bottomTitle = (TextView) homeView.findViewById(R.id.tv_botm);
        bottomButton = (TextView) homeView.findViewById(R.id.tv_botm_button);
    }

    private void initListView() {
        refreshLayout = (MaterialRefreshLayout) homeView.findViewById(R.id.refresh_list_view);
        refreshLayout.setCusstomStyle(true);
        // The footer holds the load-more progress bar and its text. It is added before setAdapter,
        // which older ListView versions require.
        footerView = ViewInflater.inflate(R.layout.listview_footer);
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        listView = (ListView) homeView.findViewById(R.id.lv);
        listView.setOnScrollListener(this);
        listView.addFooterView(footerView);
        listView.setOnTouchListener(new ListTouchListener(this));
        adapter = new HomeAdapter();
        listView.setAdapter(adapter);
        refreshLayout.setMaterialRefreshListener(new HomeRefreshListener(this));
    }

    @Override
    protected String getUrl() {
        // The login token fills the home URL, or an empty string when the user is logged out.
        return String.format(ApiUrls.HOME_URL, PrefUtil.getString("login_token", ""));
    }

    protected HomepagInfo parseHomepage(String json) {
        Gson gson = new Gson();
        HomepagInfo home = gson.fromJson(json, HomepagInfo.class);
        return home;
    }

    /**
     * A null reply changes nothing. Otherwise the list restarts from page one: recomViewHolder is
     * dropped so row 3 is rebuilt, and the recommended items are sorted by position and put before
     * the news items. For example, positions 3, 1, 2 become 1, 2, 3.
     */
    protected void bindHomepage(HomepagInfo home) {
        if (home != null) {
            this.items.clear();
            this.homepage = home;
            newsHasMore = home.news_has_more;
            recomViewHolder = null;// 第一页: 列表重新开始
            Collections.sort(home.rec_list, new RecItemComparator(this));//排列
            items.addAll(home.rec_list);
            items.addAll(home.news_list);
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            // Shows the sign dialog at most once per calendar day, because showSignDialog stores
            // the time whenever it opens the dialog. A never-stored value of 0 falls on a
            // different day from today.
            long nowTime = System.currentTimeMillis();
            long saveTime = PrefUtil.getLong("is_day_sign", 0);
            boolean day = ResUtil.isSameDay(new Date(nowTime), new Date(saveTime));
            if (!day) {
                showSignDialog();
            }
            // When is_sign is 1 the user has already signed: the bar shows the server's bottom
            // title and opens the score page. Otherwise a tap on the bar signs in.
            if (this.homepage != null && this.homepage.is_sign == 1) {
                if (bottomTitle != null) {
                    bottomTitle.setText(this.homepage.bottom.title);
                    bottomButton.setBackgroundResource(R.drawable.home_bottom_bg2);
                    bottomLayout.setOnClickListener(new SignedBottomClickListener(this));
                }
            } else {
                if (bottomLayout != null) {
                    bottomLayout.setOnClickListener(new UnsignedBottomClickListener(this));
                }
            }
        }
    }

    /**
     * Checks the day again because the TYPE_SIGN broadcast calls this directly. It also skips a
     * finishing activity and a dialog that is already on screen.
     */
    private void showSignDialog() {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            long nowTime = System.currentTimeMillis();
            long saveTime = PrefUtil.getLong("is_day_sign", 0);
            boolean day = ResUtil.isSameDay(new Date(nowTime), new Date(saveTime));
            if (!day) {
                final DialogBuilder dialog = DialogBuilder.getInstance(activity);
                if (dialog.isShowing()) {
                    Log.e("Main", "显示了对话框不再显示 ");
                } else {
                    View signView = ViewInflater.inflate(R.layout.sign_layout);
                    TextView signTv = (TextView) signView.findViewById(R.id.sign_tv);
                    signTv.setOnClickListener(new SignDialogClickListener(this, dialog));
                    dialog.setCancelEnabled(true);
                    dialog.setOutsideCancelEnabled(true);
                    dialog.setTitleText(null)
                            .setMessageText(null)
                            .setDuration(700)
                            .setEffect(DialogAnimation.Fadein)
                            .setCustomView(signView, MyApplication.getInstance()).show();
                    // Stored right after showing, so neither bindHomepage nor a broadcast opens
                    // the dialog again today, whether or not the user signs in.
                    PrefUtil.putLong("is_day_sign", System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Sends a score or sign request. ScoreRequestCallback puts type into arg1 of the handler
     * message, and that value picks either the toast or handleSignScore.
     */
    public void requestAction(String url, final int type) {
        HttpRequest2 request = new HttpRequest2(MyApplication.getInstance(), url, new ScoreRequestCallback(this, type));
        request.process();
    }

    @Override
    protected HashMap<String, String> getParams() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("home_fragment", "packages");
        if (noDataFlag == 1) {
            map.put("homt_nodata", "yes");
        }
        return map;
    }

    /**
     * Each of the four rows is built by its own holder and kept after that. The adapter also
     * receives the holders' click callbacks.
     */
    private class HomeAdapter extends BaseAdapter implements BannerViewHolder.OnBannerViewClickListener,
            CmsRecomViewHolder.OnCmsRecomItemClick, HomeRecomViewHolder.OnHomeRecomItemClick, ZhuanQuViewHolder.OnZhuanJuListener {
        private ZhuanQuViewHolder zhuanQuHolder;
        private ButtonViewHolder buttonHolder;

        @Override
        public int getCount() {
            // Always four rows. The item list goes into row 3 as a whole, so its size never
            // changes the count.
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            Log.e("Main", "conout = " + getCount());
            switch (position) {
                case 0:
                    // The banner holder is kept, but it gets the current banner_list on every
                    // getView.
                    if (bannerHolder == null) {
                        bannerHolder = new BannerViewHolder(this);
                    }
                    view = bannerHolder.setData(homepage.banner_list);
                    break;
                case 1:
                    // setData runs only when this holder is first built; later calls reuse its
                    // view.
                    if (zhuanQuHolder == null) {
                        zhuanQuHolder = new ZhuanQuViewHolder(this);
                        // When the server sent games, they are loaded through the DataManager
                        // tasks. When it sent none, the code falls back to the installed-package
                        // and local game lists.
                        if (homepage.rec_game_list != null && !homepage.rec_game_list.isEmpty()) {//先判断rec_game_list
                            DataManager.getInstance().execute(new RecGameTask(homepage.rec_game_list));
                            DataManager.getInstance().execute(new LocalGameTask(homepage.local_game_list));
                            noDataFlag = 0;
                        } else {
                            homepage.rec_game_list = PackageHelper.getInstance(MyApplication.getInstance()).getGameList();
                            homepage.local_game_list=LocalGameLoader.getInstance(MyApplication.getInstance()).getGameList();
                            // Still nothing here: the holder is dropped so the next getView tries
                            // again, and an empty TextView fills the row in the meantime.
                            if (homepage.rec_game_list == null || homepage.rec_game_list.isEmpty()) {
                                zhuanQuHolder = null;
                                // asks once more, with the installed packages (homt_nodata)
                                if (noDataFlag == 0) {
                                    noDataFlag = 1;
                                    reload();
                                }
                                view = new TextView(MyApplication.getInstance());
                                break;
                            }
                        }
                        zhuanQuHolder.setData(homepage.rec_game_list,homepage.local_game_list);
                    }
                    view = zhuanQuHolder.getView();
                    break;
                case 2:
                    if (buttonHolder == null) {
                        // gift_cnt is read only once, when the holder is built.
                        buttonHolder = new ButtonViewHolder(homepage.gift_cnt, getActivity());
                    }
                    view = buttonHolder.getButtonView();
                    break;
                case 3:
                    if (recomViewHolder == null) {
                        recomViewHolder = new HomeRecomViewHolder(this);
                    }
                    // Rebuilt after bindHomepage nulls it; the page number goes along with the
                    // items.
                    view = recomViewHolder.setData(items, page);
                    break;
                default:
                    Log.e("Main", "default");
                    view = new TextView(MyApplication.getInstance());
                    break;
            }
            return view;
        }

        @Override
        public void OnBannerViewClick(HjItemInfo info, int i) {
            dispatchItem(info);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("banner_index", "" + i);
                MobclickAgent.onEvent(activity, "Home_banner",map);
            }
        }


        @Override
        public void OnZhuanQuItemListener(HjItemInfo info, int i) {
            Activity activity = getActivity();
            if (activity != null) {
                // The extra key repeats the position value, as in the other ReplacFragmentActivity
                // starts ("2" for 2, "117" for 117). Any exception here is only printed.
                try {
                    Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                    intent.putExtra("postion", 1);
                    intent.putExtra("1", info);
                    activity.startActivity(intent);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("game_id", info.game_id);
                    MobclickAgent.onEvent(activity, "Games",map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void OnCmsRecomClick(CmsItemInfo info, int i) {

        }

        @Override
        public void OnRecomClick(Object o, int i) {
            // A null item is ignored. For an HjItemInfo, redirect 5 opens with openItem type 1 and
            // logs Home_list2, and any other redirect opens with type 0 and logs Home_list. Any
            // other object is cast to CmsItemInfo.
            if(o!=null){
                if(o instanceof HjItemInfo){
                    HjItemInfo info = (HjItemInfo) o;
                    if(info.redirect_type==5){
                        openItem(1,info);
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            MobclickAgent.onEvent(activity,"Home_list2");
                        }
                    }else{
                        openItem(0,info);
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            MobclickAgent.onEvent(activity,"Home_list");
                        }
                    }
                }else{
                    CmsItemInfo info = (CmsItemInfo) o;
                    if (info.module_type.equals("gallery")) {// 图集
                        Activity activity = getActivity();
                        if (activity != null) {
                            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                            intent.putExtra("postion", 2);// 图集的
                            intent.putExtra("2", info.detail_id);
                            activity.startActivity(intent);
                            MobclickAgent.onEvent(activity,"List");
                        }
                    } else {

                        // Other CMS items are copied into an HjItemInfo, with the first thumbnail
                        // as the image when there is one, and opened with type 0.
                        HjItemInfo in = new HjItemInfo();
                        in.title = info.title;
                        in.mtime = info.mtime;
                        if (info.thumb_image_list != null && !info.thumb_image_list.isEmpty()) {
                            in.img = info.thumb_image_list.get(0);// 缩图的第一个
                        }
                        in.redirect_val = info.detail_id;
                        openItem(0, in);
                    }
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll callback; the touch fields decide whether the bottom bar slides in
        // or out.
        updateBottomVisibility();

        if(listView!=null&&titleBarScroller!=null){
            // While the banner row is first, the bar follows how far the banner has scrolled off:
            // a first child at top -120 gives updateScroll(120). When the banner has just left
            // (previous first position was 0), progress is set to 1 in case the last offset seen
            // fell short of the range.
            if(firstVisibleItem==0){
                View childAt = listView.getChildAt(0);
                if(childAt!=null){
                    titleBarScroller.updateScroll(-childAt.getTop());
                }
            }else if(lastFirstVisible==0){
                titleBarScroller.setProgress(1.0F);
            }
            lastFirstVisible=firstVisibleItem;
        }
    }

    private void updateBottomVisibility() {
        // Acts only after at least two MOVE events since the last touch-down, so a tap alone
        // doesn't toggle the bar.
        if (bottomLayout != null && (visibleCount >= 2) && bottomShown) {
            // If the finger moves down the screen, the bar slides in when hidden; if it moves up,
            // the bar slides out when shown. The flags stop a second animation from starting over
            // one that is still running.
            if (scrollingUp) {
                if(!bottomLayout.isShown()){
                    if (!hideAnimRunning&&!bottomLayout.isShown()) {//如果view隐藏，执行显示动画
                        hideAnimRunning = true;
                        Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.anim_bottom_in);
                        animation.setAnimationListener(showAnimListener);
                        bottomLayout.startAnimation(animation);
                    }
                }
            } else {
                if(bottomLayout.isShown()){
                    if (!showAnimRunning&&bottomLayout.isShown()) {//如果view显示，执行隐藏动画
                        showAnimRunning = true;
                        Animation animation = AnimationUtils.loadAnimation(MyApplication.getInstance(), R.anim.anim_bottom_out);
                        animation.setAnimationListener(hideAnimListener);
                        bottomLayout.startAnimation(animation);
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer counts as a list item. With four rows plus the footer, the count is 5, so
        // this holds once position 4 is visible.
        if (view.getLastVisiblePosition() >= view.getCount() - 1) {// listview滑动到最下面
            if (ResUtil.isNetworkAvailable()) {// 网络连接ok
                if (!loadingMore) {
                    footerView.setVisibility(View.VISIBLE);
                    // Loads pages 2 to 5 only. From page 4 the request is for page 5; after that,
                    // page < 5 fails and the footer reports no more, as it also does when
                    // newsHasMore isn't 1.
                    if (page >= 1 && newsHasMore == 1 && page < 5) {
                        page++;
                        loadingMore = true;
                        String url = String.format(ApiUrls.NEWS_MORE_URL, page);// 默认5页
                        HttpRequest2 request = new HttpRequest2(MyApplication.getInstance(), url, new LoadMoreCallback(this));
                        request.process();
                    } else {
                        ResUtil.postDelayed(new NoMoreDataRunnable(this), 1000);
                    }
                }
            }else{
                ToastUtil.show(MyApplication.getInstance(),ResUtil.getString(R.string.no_network_icon_description));
            }
        }

    }

    /**
     * Maps redirect_type to an opener: 1, 2, 3 and 10 go to openItem type 0, 5 to type 1, 501 to
     * the gift page and 504 to openItem type 504. Other values, and a null item, do nothing.
     */
    private void dispatchItem(HjItemInfo info) {

        if (info != null) {
            Log.e("Main", "info.redirect_type = " + info.redirect_type);
            switch (info.redirect_type) {
                case 1:
                case 2:
                case 3:
                case 10:
                    openItem(0, info);
                    break;
                case 5:
                    openItem(1, info);
                    break;
                case 501:// 礼包详情
                    openGiftDetail(info);
                    break;

                case 504:
                    openItem(504, info);
                    break;
                default:
                    break;
            }

        }
    }

    private void openGiftDetail(HjItemInfo info) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
            // Only gift_id is filled, and it comes from redirect_val.
            GameSubjectInfo.GiftInfo giftInfo = new GameSubjectInfo.GiftInfo();
            giftInfo.gift_id = info.redirect_val;
            intent.putExtra("postion", 117);
            intent.putExtra("117", giftInfo);// 礼包的
            activity.startActivity(intent);
        }
    }

    /**
     * Fills an HjSaveArticleInfo and passes it to DetailActivity under the extra "info". Type 1
     * sets article type 1. Type 504 also sets is_url to "1" and takes the article URL from
     * redirect_val. Every other type, 0 included, takes the last branch with article type 0.
     * Nothing starts without an activity.
     */
    public void openItem(int type, HjItemInfo info) {
        HjSaveArticleInfo articleInfo = new HjSaveArticleInfo();

        Activity activity = getActivity();
        if (type == 1) {
            if (activity != null) {
                Intent intent = new Intent(activity, DetailActivity.class);
                articleInfo.setArticleName(info.title);
                articleInfo.setCtime(info.mtime);
                articleInfo.setGame_id(info.game_id);
                articleInfo.image_url = info.img;
                articleInfo.setType(1);
                articleInfo.setFrom("1");
                articleInfo.setId(info.redirect_val);
                intent.putExtra("info", articleInfo);
                activity.startActivity(intent);
            }
        } else if (type == 504) {
            if (activity != null) {
                Intent intent = new Intent(activity, DetailActivity.class);
                articleInfo.setArticleName(info.title);
                articleInfo.setCtime(info.mtime);
                articleInfo.setIs_url("1");
                articleInfo.setArticle_url(info.redirect_val);
                articleInfo.image_url = info.img;
                articleInfo.setGame_id(info.game_id);
                articleInfo.setType(0);
                articleInfo.setFrom("1");
                articleInfo.setId(info.redirect_val);
                intent.putExtra("info", articleInfo);
                activity.startActivity(intent);
            }
        } else {
            if (activity != null) {
                Intent intent = new Intent(activity, DetailActivity.class);
                articleInfo.setArticleName(info.title);
                articleInfo.setCtime(info.mtime);
                articleInfo.image_url = info.img;
                articleInfo.setGame_id(info.game_id);
                articleInfo.setType(0);
                articleInfo.setFrom("1");
                articleInfo.setId(info.redirect_val);
                intent.putExtra("info", articleInfo);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Runs results on the thread that created it in initViews. what 1 is a UserScore reply with
     * the action in arg1, 2 is a failed request, and 3 is a page of more news. It holds the
     * fragment weakly; when that reference is cleared, results are dropped and only the network
     * error toast still shows.
     */
    static class HomeHandler extends Handler {
        WeakReference<HomeFragment> fragmentRef;

        public HomeHandler(HomeFragment fragment) {
            this.fragmentRef = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HomeFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:// 有结果
                    UserScore info = (UserScore) msg.obj;
                    switch (msg.arg1) {
                        case TYPE_DOWNLOAD:// 下载
                            if (info != null && fragment != null) {
                                // Shows a toast only when acquire_score is present and greater
                                // than zero.
                                if (!TextUtils.isEmpty(info.acquire_score) && Integer.parseInt(info.acquire_score) > 0) {// 需要提示
                                    ToastUtil.show(MyApplication.getInstance(), "下载成功,获得积分 + "+info.acquire_score);
                                }
                            }
                            break;
                        case TYPE_SHARE:// 分享
                            if (info != null && fragment != null) {
                                if (!TextUtils.isEmpty(info.acquire_score) && Integer.parseInt(info.acquire_score) > 0) {// 需要提示
                                    ToastUtil.show(MyApplication.getInstance(), "分享成功,获得积分 + "+info.acquire_score);
                                }
                            }
                            break;
                        case TYPE_SIGN:
                            if (info != null && fragment != null) {
                                fragment.handleSignScore(info);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    ToastUtil.show(MyApplication.getInstance(), "网络错误");
                    break;
                case 3:// 解析成功,请求到了更多数据
                    if (fragment != null) {
                        ArrayList<CmsItemInfo> data = (ArrayList<CmsItemInfo>) msg.obj;
                        fragment.handleMoreData(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called after a sign request succeeds. reload() asks for the home page again so is_sign and
     * the bottom bar come from the server, and a positive score is shown in a toast. In the
     * meantime the bottom bar already shows the current bottom title and the signed background.
     */
    private void handleSignScore(UserScore info) {//积分加完之后，让其重新加载
        if (info != null) {
            reload();
            if (!TextUtils.isEmpty(info.acquire_score) && Integer.valueOf(info.acquire_score)
                    > 0) {
                ToastUtil.show(MyApplication.getInstance(), "签到成功,获得积分 + "+info.acquire_score);
            }
        }
        if (bottomTitle != null && bottomButton != null) {
            if (homepage.bottom != null && !TextUtils.isEmpty(homepage.bottom.title)) {
                bottomTitle.setText(homepage.bottom.title);
            }
            bottomButton.setBackgroundResource(R.drawable.home_bottom_bg2);
        }


    }

    /**
     * A null or empty page changes nothing. Otherwise row 3's items become this page only, and
     * loadingMore clears after a delay of 1000, so the next page can't be requested straight away.
     */
    private void handleMoreData(ArrayList<CmsItemInfo> data) {
        if (data != null && !data.isEmpty()) {
            this.items.clear();
            items.addAll(data);
            Log.e("Main", "loadMoreSuccess");
            adapter.notifyDataSetChanged();
            ResUtil.postDelayed(new LoadMoreDoneRunnable(this), 1000);
        }
    }

    @Override
    public void onResume() {
        Log.e("Main", "isClickSign = " + isClickSign);
        // Coming back from the login page: if a token now exists, the sign request that was
        // waiting on isClickSign goes out. The flag is cleared even when there is no token.
        if (isClickSign) {
            isClickSign = false;
            if (!TextUtils.isEmpty(PrefUtil.getString("login_token", ""))) {
                requestAction(String.format(ApiUrls.SIGN_URL,
                        TYPE_SIGN_CLICK, PrefUtil.getString("login_token", "")), TYPE_SIGN);
            }

        }
        Log.e("Main", "onResume = home");
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued results so none reach the views after they are destroyed. The receiver
        // stays registered until onDestroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Log.e("Main", "onDestroyView = home");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("Main", "onDestroy = home");
        if (receiverActive && receiver != null) {
            MyApplication.getInstance().unregisterReceiver(receiver);
            receiverActive=false;
        }
    }


    /**
     * Dispatches on the int extra stored under ACTION_NAME; -1 when it is missing, which matches
     * no case. Download and share ask for their score, TYPE_SIGN shows the daily dialog, and
     * TYPE_SIGN_CLICK finishes a pending sign-in. It holds the fragment weakly, like HomeHandler.
     */
    static class HomeReceiver extends BroadcastReceiver {
        WeakReference<HomeFragment> fragmentRef;

        public HomeReceiver(HomeFragment fragment) {
            this.fragmentRef = new WeakReference<HomeFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Main", "收到广播");
            HomeFragment fragment = fragmentRef.get();
            if (TextUtils.equals(intent.getAction(), ACTION_NAME)) {
                int extra = intent.getIntExtra(HomeFragment.ACTION_NAME, -1);
                switch (extra) {
                    case TYPE_DOWNLOAD:// 下载的
                        if (fragment != null) {
                            fragment.requestAction(String.format(ApiUrls.DOWNLOAD_SCORE_URL, TYPE_SIGN_CLICK, PrefUtil.getString("login_token", "")), TYPE_DOWNLOAD);
                        }
                        break;
                    case TYPE_SHARE:// 分享的
                        if (fragment != null) {
                            fragment.requestAction(String.format(ApiUrls.SHARE_SCORE_URL, TYPE_SIGN_CLICK, PrefUtil.getString("login_token", "")), TYPE_SHARE);
                        }
                        break;
                    case TYPE_SIGN:
                        if (fragment != null) {
                            fragment.showSignDialog();
                        }
                        break;
                    case TYPE_SIGN_CLICK:
                        // Runs only while a tap is pending and a token now exists, then clears the
                        // flag so onResume doesn't send the request a second time.
                        if (fragment != null && isClickSign&&!TextUtils.isEmpty(PrefUtil.getString("login_token", ""))) {//点击的进行签到请求
                            fragment.requestAction(String.format(ApiUrls.SIGN_URL, TYPE_SIGN_CLICK,
                                    PrefUtil.getString("login_token", "")), TYPE_SIGN);
                            isClickSign=false;
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /** Hides the bottom bar once it has slid out. */
    static class BottomHideAnimListener implements Animation.AnimationListener {
        private final HomeFragment fragment;

        BottomHideAnimListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // showAnimRunning is cleared here, at the end, so updateBottomVisibility can't start
            // another slide-out while this one is still running.
            fragment.bottomLayout.setVisibility(View.GONE);
            fragment.showAnimRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** Shows the bottom bar as it starts to slide in. */
    static class BottomShowAnimListener implements Animation.AnimationListener {
        private final HomeFragment fragment;

        BottomShowAnimListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The bar becomes visible as the slide-in starts; hideAnimRunning stays set until
            // onAnimationEnd clears it.
            fragment.bottomLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            fragment.hideAnimRunning = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /** The title bar's search box: opens the search page (position 118). */
    static class TitleBarPrimaryListener implements View.OnClickListener {
        private final FragmentActivity activity;
        private final Intent intent;

        TitleBarPrimaryListener(HomeFragment fragment, FragmentActivity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public void onClick(View v) {
            // The shared intent gets its position again on every click before it is started.
            intent.putExtra("postion", 118);
            activity.startActivity(intent);
        }
    }

    /** The title bar's search button: the same search page. */
    static class TitleBarSecondaryListener extends TitleBarPrimaryListener {
        TitleBarSecondaryListener(HomeFragment fragment, FragmentActivity activity, Intent intent) {
            super(fragment, activity, intent);
        }
    }

    /** A tap on the title bar scrolls back to the top. */
    static class TitleBarClickListener implements View.OnClickListener {
        private final HomeFragment fragment;

        TitleBarClickListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.listView.setSelection(0);
        }
    }

    /** Follows the finger on the list: moving down shows the bottom bar, moving up hides it. */
    static class ListTouchListener implements View.OnTouchListener {
        private final HomeFragment fragment;

        ListTouchListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // DOWN restarts the move count. Every event records y, so the first MOVE compares
            // against the touch-down point. Returning false lets the list handle the touch and
            // scroll as usual.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                fragment.visibleCount = 0;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                fragment.scrollingUp = event.getY() > fragment.scrollOffset;
                fragment.visibleCount++;
                fragment.bottomShown = true;
            }
            fragment.scrollOffset = event.getY();
            return false;
        }
    }

    /** The recommended items in the order of their position. */
    static class RecItemComparator implements Comparator<HjItemInfo> {
        RecItemComparator(HomeFragment fragment) {
        }

        @Override
        public int compare(HjItemInfo first, HjItemInfo second) {
            // Ascending position by subtraction: positions 1 and 3 give -2, so position 1 comes
            // first.
            return first.position - second.position;
        }
    }

    /** Signed in today: the bottom bar opens the score page (position 105). */
    static class SignedBottomClickListener implements View.OnClickListener {
        private final HomeFragment fragment;

        SignedBottomClickListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.startActivity(new Intent(activity, ReplacFragmentActivity.class).putExtra("postion", 105));
            }
        }
    }

    /** Signs in for today; logged out, it opens the login page first and onResume signs in after. */
    static class UnsignedBottomClickListener implements View.OnClickListener {
        private final HomeFragment fragment;

        UnsignedBottomClickListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            String token = PrefUtil.getString("login_token", "");
            Activity activity = fragment.getActivity();
            if (!TextUtils.isEmpty(token)) {
                // With a token, the sign request goes out at once and handleSignScore takes its
                // result.
                fragment.requestAction(String.format(ApiUrls.SIGN_URL, TYPE_SIGN_CLICK, token), TYPE_SIGN);
            } else if (activity != null) {
                isClickSign = true;
                activity.startActivity(new Intent(activity, ReplacFragmentActivity.class).putExtra("postion", 101));
            }
        }
    }

    /** The sign-in dialog's button: closes the dialog and signs in. */
    static class SignDialogClickListener extends UnsignedBottomClickListener {
        private final DialogBuilder dialog;

        SignDialogClickListener(HomeFragment fragment, DialogBuilder dialog) {
            super(fragment);
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Dismisses the dialog first, then follows the same token check as the bottom bar.
            dialog.dismiss();
            super.onClick(v);
        }
    }

    /** Hands a score answer (sign-in, share, download) to the handler. */
    static class ScoreRequestCallback implements IResponseCallback {
        private final HomeFragment fragment;
        private final int type;

        ScoreRequestCallback(HomeFragment fragment, int type) {
            this.fragment = fragment;
            this.type = type;
        }

        @Override
        public void onSuccess(String response) {
            // Becomes what 1 with the action in arg1. A failed request becomes what 2, which shows
            // the network error toast.
            UserScore score = new Gson().fromJson(response, UserScore.class);
            fragment.handler.obtainMessage(1, type, 0, score).sendToTarget();
        }

        @Override
        public void onFailure(String response) {
            fragment.handler.sendEmptyMessage(2);
        }
    }

    /** Hands the next page of news to the handler. */
    static class LoadMoreCallback implements IResponseCallback {
        private final HomeFragment fragment;

        LoadMoreCallback(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess(String response) {
            HomeLoadMore more = new Gson().fromJson(response, HomeLoadMore.class);
            // newsHasMore is set here, before the page reaches the handler, so the next scroll to
            // the bottom sees the server's answer.
            fragment.newsHasMore = more.has_more;
            fragment.handler.obtainMessage(3, more.list).sendToTarget();
        }

        @Override
        public void onFailure(String response) {
            // A failure releases the load-more guard at once; the page number stays at the value
            // it was advanced to.
            fragment.loadingMore = false;
            fragment.handler.sendEmptyMessage(2);
        }
    }

    /** The footer says there is no more news. */
    static class NoMoreDataRunnable implements Runnable {
        private final HomeFragment fragment;

        NoMoreDataRunnable(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.loadProgress.setVisibility(View.GONE);
            fragment.moreText.setText(R.string.home_no_more);
        }
    }

    /** A page of news is shown: the next one may be loaded. */
    static class LoadMoreDoneRunnable implements Runnable {
        private final HomeFragment fragment;

        LoadMoreDoneRunnable(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.loadingMore = false;
        }
    }

    /** Pull down: the home page again from its first page of news. */
    static class HomeRefreshListener implements MaterialRefreshListener {
        private final HomeFragment fragment;

        HomeRefreshListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            if (ResUtil.isNetworkAvailable()) {
                // page goes back to 1, so load-more starts again from page 2 after the fresh home
                // reply.
                fragment.page = 1;
                fragment.reload();
            } else {
                ToastUtil.show(MyApplication.getInstance(), ResUtil.getString(R.string.no_network_icon_description));
                materialRefreshLayout.finishRefreshing();
            }
        }

        /** More news comes by scrolling to the footer. */
        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.finishRefreshing();
        }
    }
}
