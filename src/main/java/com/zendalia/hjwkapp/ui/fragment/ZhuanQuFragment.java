/*
 * Shows one game's subject page as a pull-to-refresh list of exactly four rows: game info, gifts,
 * articles and videos. getUrl puts the bundled item's game id into the request address,
 * parseResponse turns the body into a GameSubjectInfo with Gson, and showData hands it to
 * bindSubjectInfo, which stores it, sets the title and redraws. Each row's holder is created
 * lazily from the current subjectInfo and then reused, so new data reaches most rows only after
 * onRefresh or onResume nulls their holders. setBundle must run before createContentView, or no
 * item is found and the activity is finished.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.GameSubjectArticleViewHolder;
import com.zendalia.hjwkapp.ui.view.GameSubjectGameInfoHolder;
import com.zendalia.hjwkapp.ui.view.GameSubjectGiftViewHolder;
import com.zendalia.hjwkapp.ui.view.GameSubjectTitleManager;
import com.zendalia.hjwkapp.ui.view.GameSubjectVideoViewHolder;
import com.zenterix.wk.R;

import java.util.HashMap;

/**
 * 游戏专区实现
 */

public class ZhuanQuFragment extends AbsNetFragment implements View.OnClickListener, AbsListView.OnScrollListener, MaterialRefreshListener {
    private View rootView;
    ListView listView;
    private MaterialRefreshLayout refreshLayout;

    private ZhuanQuAdapter adapter;

    /**
     * Starts as an empty object so getView can read its fields before any response arrives; those
     * fields may still be null and are passed on to the holders as they are.
     */
    private GameSubjectInfo subjectInfo = new GameSubjectInfo();

    private GameSubjectTitleManager titleManager;

    /**
     * The first visible row from the previous scroll callback, used to detect the moment row 0
     * leaves the top.
     */
    private int lastFirstVisibleItem;

    private Bundle extras;

    private HjItemInfo itemInfo;

    //标题的返回按钮
    private View backIcon;
    
    /**
     * Each is built once in getView and filled only at construction, except the video holder,
     * whose setData runs on every getView.
     */
    private GameSubjectGameInfoHolder gameInfoHolder;
    private GameSubjectGiftViewHolder giftHolder;
    private GameSubjectArticleViewHolder articleHolder;
    private GameSubjectVideoViewHolder videoHolder;

    /**
     * Cleared by the game info holder's refresh callback; while false, the next onResume discards
     * and rebuilds the game info row, then sets it back to true.
     */
    private boolean needsRefresh = true;

    @Override
    protected Object parseResponse(String response) {
        return parseSubjectInfo(response);
    }

    @Override
    protected void showData(Object object) {
        bindSubjectInfo((GameSubjectInfo) object);
    }

    @Override
    protected View createContentView() {
    	// Runs on every call, before the cached-view check, so a missing item finishes the
    	// activity even when the view already exists.
    	loadItemFromExtras();
    	
    	
        // Any failure while inflating or wiring views finishes the activity, and rootView may then
        // be returned as null.
        try {
            if (rootView == null) {
                rootView = ViewInflater.inflate(R.layout.fragment_zhuanqu);
                initViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

        return rootView;
    }

    private void loadItemFromExtras() {
        if (extras != null) {
            // extras only come from setBundle, so without it itemInfo stays null and the activity
            // is finished; inflation still continues afterwards.
            itemInfo = (HjItemInfo) extras.getSerializable("1");
        }
        if (itemInfo == null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
	}

	private void initViews() {
        initRefreshAndList();

        initTitleManager();
    }

    private void initTitleManager() {
        titleManager = new GameSubjectTitleManager();
        // The banner height is given to the title manager as its full scroll value, in the same
        // pixel unit that onScroll later reports.
        titleManager.setFullScrollY(ResUtil.getDimension(R.dimen.banner_height));
        titleManager.initView(rootView);
        backIcon = titleManager.getBackIcon();
        // initRefreshAndList has already run at this point, so the listener finds listView set
        // when it is clicked.
        titleManager.setTitleListener(new GameSubjectTitleListener(this));
        if(backIcon != null){
        	backIcon.setOnClickListener(this);
        }
    }



	@Override
	public void setBundle(Bundle extras) {
		this.extras = extras;
	}
	
	
    private void initRefreshAndList() {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh_zhuanqu_refresh);
        refreshLayout.setCusstomStyle(true);
        listView = (ListView) rootView.findViewById(R.id.lv_zhuanqu_list);
        listView.setSelector(android.R.color.transparent);
        listView.setSelector(android.R.color.transparent);
        listView.setOnScrollListener(this);
        adapter = new ZhuanQuAdapter();
        listView.setAdapter(adapter);
        refreshLayout.setMaterialRefreshListener(this);
    }

    class ZhuanQuAdapter extends BaseAdapter implements GameSubjectArticleViewHolder.GameSubjectArticleClick,
            GameSubjectGameInfoHolder.OnZhuanQuRefresh, GameSubjectVideoViewHolder.GameSubjectVideoClick {

        @Override
        public int getCount() {
            // Fixed row count: 0 game info, 1 gifts, 2 articles, 3 videos. convertView is ignored
            // and each row returns its holder's own view, so a row keeps one view instance.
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
            switch (position) {
            case 0:
                if (gameInfoHolder == null) {
                    gameInfoHolder = new GameSubjectGameInfoHolder(this);
                    gameInfoHolder.setData(subjectInfo.game_info, getActivity());
                }
                return gameInfoHolder.getView();
            case 1:
                // With no gifts the row becomes an empty TextView so the count stays at four; the
                // gift holder is not created until gifts exist.
                if (subjectInfo.gift_list == null || subjectInfo.gift_list.isEmpty()) {
                    TextView t = new TextView(MyApplication.getContext());
                    return t;
                }
                if (giftHolder == null) {
                    giftHolder = new GameSubjectGiftViewHolder();
                    giftHolder.setData(subjectInfo.gift_list,getActivity());
                }
                return giftHolder.getView();
            case 2:
                if (articleHolder == null) {
                    articleHolder = new GameSubjectArticleViewHolder(this);
                    // The game id is passed only when game_info is present, otherwise null.
                    articleHolder.setData(subjectInfo.article_list, subjectInfo.article_has_more,
                            subjectInfo.game_info == null ? null : subjectInfo.game_info.game_id);
                }
                return articleHolder.getView();
            case 3:
                if (videoHolder == null) {
                    videoHolder = new GameSubjectVideoViewHolder(this);
                }
                // Unlike the other rows, setData is called on every getView and its return value
                // is the row view, so video data follows each notifyDataSetChanged.
                return videoHolder.setData(subjectInfo.video_list, subjectInfo.video_has_more,
                        subjectInfo.game_info == null ? null : subjectInfo.game_info.game_id);

            default:
                TextView t = new TextView(MyApplication.getContext());
                return t;
            }
        }


        @Override
        public void OnSubjectArticleItemClick(GameSubjectInfo.ArticleInfo articleInfo, int position) {
        	Activity activity = getActivity();
            if(activity != null){
                Intent intent = new Intent(activity, DetailActivity.class);
                // Articles are opened as type 0 with their img and mtime; the video handler below
                // uses type 1, preview, ctime and duration. Both use from "1" and the detail id as
                // a string under the "info" extra.
                HjSaveArticleInfo info = new HjSaveArticleInfo();
                info.setArticleName(articleInfo.title);
                info.setCtime(articleInfo.mtime);
                info.image_url = articleInfo.img;
                info.setType(0);
                info.setFrom("1");
                info.setId(String.valueOf(articleInfo.detail_id));
                intent.putExtra("info", info);
                activity.startActivity(intent);
            }
        }

        @Override
        public void OnSubjectVideoItemClick(GameSubjectInfo.VideoInfo videoInfo, int position) {
            Activity activity = getActivity();
            if(activity != null){
                Intent intent = new Intent(activity, DetailActivity.class);
                HjSaveArticleInfo info = new HjSaveArticleInfo();
                info.setArticleName(videoInfo.title);
                info.setCtime(videoInfo.ctime);
                info.image_url = videoInfo.preview;
                info.shichang = videoInfo.duration;
                info.setType(1);
                info.setFrom("1");
                info.setId(String.valueOf(videoInfo.detail_id));
                intent.putExtra("info",info);
                activity.startActivity(intent);
            }
        }

        @Override
        public void OnRefreshListener() {
            // Redraws now, and the cleared flag makes the next onResume rebuild the game info
            // holder from subjectInfo.
            needsRefresh = false;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }

    }

    @Override
    protected String getUrl() {
        // Falls back to "0" when no item was bundled. For a game_id of "25" the result is
        // GAME_SUBJECT_URL with "25" substituted for its placeholder.
        String game_id = "0";
        if(itemInfo != null){
        	game_id = itemInfo.game_id;
        }
        return String.format(ApiUrls.GAME_SUBJECT_URL, game_id);
    }

    protected GameSubjectInfo parseSubjectInfo(String body) {

        // Gson returns null for an empty body; bindSubjectInfo then returns without changing
        // anything.
        return new Gson().fromJson(body, GameSubjectInfo.class);
    }

    protected void bindSubjectInfo(GameSubjectInfo bean) {

        if (bean == null) {
            return;
        }
        // Replaced wholesale; holders that already exist keep the data they were built with, apart
        // from the video row.
        subjectInfo = bean;
        if(subjectInfo.game_info != null){
        	titleManager.setTitle(subjectInfo.game_info.game_name);
        }
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefreshing();
    }


    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // While row 0 is first, its top edge is negative once scrolled, so negating it gives the
        // scrolled distance: a top of -120 passes 120. On the first callback after row 0 leaves,
        // the title is pinned at full progress, covering flings that skip over intermediate
        // offsets.
        if (firstVisibleItem == 0) {

            View firstView = listView.getChildAt(0);
            if (firstView != null) {
                int top = firstView.getTop();
                titleManager.onListScroll(-top);
            }

        } else if (lastFirstVisibleItem == 0) {
            titleManager.notifyProgress(1.0f);
        }

        lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!needsRefresh) {
            if (gameInfoHolder != null) {
                // The old holder's observer is released before the reference is dropped, so only
                // the rebuilt holder stays registered.
                gameInfoHolder.unregisterObserver();
            }
            gameInfoHolder = null;
            adapter.notifyDataSetChanged();
            needsRefresh = true;
        }

    }

    @Override
    public void onDestroy() {
        // Releases the observers held by the game info holder and the title manager before the
        // base class tears down.
        if(gameInfoHolder != null){
            gameInfoHolder.unregisterObserver();
        }

        if(titleManager != null){
            titleManager.observerDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if(v == backIcon){
            Activity activity = getActivity();
            if(activity != null){
                activity.finish();
            }
        }
        
    }



    @Override
    public void onfinish() {
    }


    @Override
    public void onRefresh(MaterialRefreshLayout refreshLayout) {
        // With a network, all four holders are dropped so getView rebuilds them from the reloaded
        // data; without one, a toast is shown and the spinner stopped, since no load will finish
        // it.
        if (ResUtil.isNetworkAvailable()) {
            if (gameInfoHolder != null) {
                gameInfoHolder.unregisterObserver();
            }
            gameInfoHolder = null;
            giftHolder = null;
            articleHolder = null;
            videoHolder = null;
            reload();
        } else {
            ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
            this.refreshLayout.finishRefreshing();
        }
    }

    @Override
    public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
    }

    /**
     * A tap on the title bar scrolls the list back to the top.
     */
    static class GameSubjectTitleListener implements View.OnClickListener {
        /**
         * Reads the fragment's listView at click time rather than holding the list itself.
         */
        private final ZhuanQuFragment fragment;

        GameSubjectTitleListener(ZhuanQuFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.listView.setSelection(0);
        }
    }
}
