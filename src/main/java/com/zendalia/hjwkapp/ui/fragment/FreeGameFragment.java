/*
 * Paged list of free games built on AbsNetFragment. getUrl puts currentPage into FREE_GAME_URL.
 * Gson parses each response into a FreeGameInfo, and showGames appends its list to games, clearing
 * the list first when currentPage is 1. Pull-to-refresh resets to page 1 and reloads. Reaching the
 * bottom while has_more is 1 advances currentPage and reloads; isLoadingMore blocks repeat
 * requests until showGames runs.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.FreeGameInfo;
import com.zendalia.hjwkapp.ui.adapter.GameListAdapter2;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

/*
* 免费游戏界面
* */
public class FreeGameFragment extends AbsNetFragment<FreeGameInfo> implements AbsListView.OnScrollListener,
        MaterialRefreshListener {
    /* 根布局 */
    private View rootView;
    /* 刷新控件 */
    private MaterialRefreshLayout refreshLayout;
    /* 页脚 */
    private View footerView;
    /* 页脚文本 */
    TextView footerText;
    /* 页脚进度条 */
    ProgressBar footerProgress;
    /* 列表控件 */
    private ListView listView;
    /* 应用列表 */
    private ArrayList<FreeGameInfo.GameInfoList> games;
    /* 列表适配器 */
    private GameListAdapter2 adapter;
    /* 当前请求的页数 */
    private int currentPage = 1;
    /* 是否有更多数据 */
    private int hasMore;
    /* 是否正在加载更多 */
    boolean isLoadingMore;
    /* 首次加载标识 */
    private boolean isFirstLoad = true;

    @Override
    protected FreeGameInfo parseResponse(String response) {
        return parseGameInfo(response);
    }

    @Override
    protected void showData(FreeGameInfo data) {
        showGames(data);
    }

    @Override
    protected View createContentView() {
        // games is created here, before bindViews passes it to the adapter. The adapter and
        // showGames therefore share one list, and notifyDataSetChanged shows showGames' changes.
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.free_game_fragment);
            games = new ArrayList<FreeGameInfo.GameInfoList>();
            bindViews(rootView);
            initTitleBar(rootView);

        } else {
            ResUtil.removeFromParent(rootView);
        }
        return rootView;
    }

    private void bindViews(View rootView) {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.rlv_free_game);
        refreshLayout.setCusstomStyle(true);


        footerView = ViewInflater.inflate(R.layout.listview_footer);

        footerText = (TextView) footerView.findViewById(R.id.text_more);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);

        listView = (ListView) rootView.findViewById(R.id.lv_free_game);
        listView.setOnScrollListener(this);
        listView.setSelector(android.R.color.transparent);
        // The footer is added before setAdapter, as older ListView versions require.
        listView.addFooterView(footerView);

        refreshLayout.setMaterialRefreshListener(this);

        adapter = new GameListAdapter2(games, getActivity());
        listView.setAdapter(adapter);

    }

    /*
     * 每次从别的界面跳转回来的时候调用adapter.notifyDataSetChanged()刷新列表
	 */
    @Override
    public void onResume() {
        super.onResume();
        // isFirstLoad turns false after the first non-null response. Only later resumes redraw the
        // list, so items changed on other screens show up.
        if (isFirstLoad == false && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onfinish() {
    }

    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        // With no network, no response will arrive to stop the refresh indicator, so it is stopped
        // here.
        boolean connected = ResUtil.isNetworkAvailable();
        if (connected) {
            // Resetting to page 1 makes getUrl ask for the first page and showGames replace the
            // old items. reload clears isDataLoaded so loadData does not skip the request.
            currentPage = 1;
            reload();
        } else {
            ToastUtil.show(MyApplication.getContext(),
                    ResUtil.getString(R.string.no_network_icon_description));
            refreshLayout.finishRefreshing();
        }
    }

    @Override
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
        /* 空实现,不在此回调中加载更多 */
    }

    /* 初始化标题栏 */
    private void initTitleBar(View v) {
        FragmentActivity a = getActivity();
        if (a != null) {
            ComTitleBar cb = new ComTitleBar(v);
            cb.setTitle("免费游戏");
            cb.hintSharedLayout();
            cb.setBackListener(new BackClickListener(this, a));
        }
    }

    @Override
    protected String getUrl() {
        // Page 3, for example, fills the template with 3.
        return String.format(ApiUrls.FREE_GAME_URL, currentPage);
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    /* 解析游戏列表数据 */
    protected FreeGameInfo parseGameInfo(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, FreeGameInfo.class);
    }

    /* 显示当前请求返回的所有游戏应用 */
    protected void showGames(FreeGameInfo info) {
        // The refresh indicator stops whatever the response; a null one shows the empty layout.
        isLoadingMore = false;
        // Stops the pull-refresh indicator whether the request was a refresh or a load-more.
        refreshLayout.finishRefresh();
        if (info == null) {
            setEmptyVisible(true);
            return;
        }
        isFirstLoad = false;
        // Only the value 1 lets onScrollStateChanged request another page.
        hasMore = info.has_more;
        Log.e("Main", "mHasmore = " + hasMore);
        // Page 1 replaces the list, and later pages append. Example: 10 items on page 1 and 10 on
        // page 2 give 20 rows.
        if (currentPage == 1) {
            games.clear();
            adapter.notifyDataSetChanged();
        }
        ArrayList<FreeGameInfo.GameInfoList> list = info.list;
        // An empty or missing list leaves games unchanged, apart from the clear done above for
        // page 1.
        if (null == list || list.isEmpty()) {
            return;
        }
        games.addAll(list);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        /* 滑到底部后滑动的情况才加载 */
        if (view.getLastVisiblePosition() >= view.getCount() - 1) {
            if (ResUtil.isNetworkAvailable()) {
                footerView.setVisibility(View.VISIBLE);
                // 如果有更多数据
                if (currentPage > 0 && hasMore == 1 && !isLoadingMore) {
                    footerProgress.setVisibility(View.VISIBLE);
                    isLoadingMore = true;
                    ++currentPage;
                    Log.e("Main", "recCurrentPage = " + currentPage);
                    /* 根据当前页加载更多数据 */
                    reload();
                } else if (!isLoadingMore) {
                    // With no more pages, or while the page count does not allow another request,
                    // the footer spinner shows and LoadMoreRunnable is posted to run after 1,000
                    // ms.
                    footerProgress.setVisibility(View.VISIBLE);
                    ResUtil.postDelayed(new LoadMoreRunnable(this), 1000);
                }
            } else {
                ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
            }
        } else {
            // Away from the bottom only the spinner is hidden; the footer row itself stays
            // visible.
            footerProgress.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }
}
