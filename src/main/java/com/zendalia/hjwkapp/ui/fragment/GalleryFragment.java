/*
 * Shows a paged list of gallery entries and opens a detail screen for the tapped one. The
 * overridden parseResponse, showData, getUrl and getParams are hooks for AbsNetFragment, and a
 * response is parsed with Gson into GalleryInfo and handed to showInfo. The page field is shared
 * by three paths. Pull-to-refresh sets it to 1 and reloads. Scrolling to the footer increments it
 * and reloads, but only when the last response had has_more equal to 1 and no page is loading.
 * showInfo replaces the list on page 1 and appends to it on later pages.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.GalleryInfo;
import com.zendalia.hjwkapp.ui.adapter.GalleryAdapter;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图集fragment
 */

public class GalleryFragment extends AbsNetFragment implements AbsListView.OnScrollListener,
        GalleryAdapter.GalleryItemListener, MaterialRefreshListener {


    private GalleryAdapter adapter;
    /**
     * Backing list handed to the adapter; showInfo clears and fills it in place and then calls
     * notifyDataSetChanged rather than building a new list.
     */
    private ArrayList<GalleryInfo.GalleryItem> items;
    private ListView listView;
    /**
     * Last row of the list; the scroll handler treats this row becoming visible as reaching the
     * end.
     */
    private View footerView;
    /**
     * 1-based page number formatted into the request URL; page 1 makes showInfo replace the list
     * instead of appending to it.
     */
    private int page = 1;
    ProgressBar loadProgress;
    TextView moreText;
    /**
     * True from the moment scrolling starts a page request until showInfo receives a result, so
     * scrolling cannot start a second page load in the meantime.
     */
    boolean loading;
    /**
     * Copied from the last response's has_more; only the value 1 allows another page, and the
     * initial 0 blocks paging until a first response arrives.
     */
    private int hasMore = 0;
    private MaterialRefreshLayout refreshLayout;


    @Override
    protected Object parseResponse(String response) {
        return parseInfo(response);
    }

    @Override
    protected void showData(Object bean) {
        showInfo((GalleryInfo) bean);
    }

    @Override
    protected View createContentView() {
        View view = ViewInflater.inflate(R.layout.fragment_gallery);
        initListView(view);
        initTitleBar(view);
        return view;

    }

    private void initTitleBar(View view) {
        ComTitleBar titleBar = new ComTitleBar(view);
        titleBar.setTitle(ResUtil.getString(R.string.gallry_title));
        titleBar.hintSharedLayout();
        titleBar.setBackListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private void initListView(View view) {
        Activity activity = getActivity();
        if (view == null) {
            if (activity != null) {
                activity.finish();
            }
        }
        refreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.rlv_gallery);
        refreshLayout.setCusstomStyle(true);
        refreshLayout.setMaterialRefreshListener(this);
        footerView = ViewInflater.inflate(R.layout.listview_footer);
        moreText = (TextView) footerView.findViewById(R.id.text_more);
        loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        listView = (ListView) view.findViewById(R.id.lv_gallery);
        listView.setDividerHeight(0);
        // The footer is added before setAdapter; on older Android versions addFooterView throws
        // once an adapter has been set.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        items = new ArrayList<>();
        adapter = new GalleryAdapter(items, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected String getUrl() {
        // For example, with page 3 the number 3 is substituted into the GALLERY_LIST_URL pattern.
        return String.format(ApiUrls.GALLERY_LIST_URL, page);
    }

    @Override
    protected HashMap<String, String> getParams() {
        // No extra parameters; the page number travels in the URL only.
        return null;
    }

    protected GalleryInfo parseInfo(String json) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input, which showInfo treats as no data; malformed
        // JSON throws instead.
        return gson.fromJson(json, GalleryInfo.class);
    }

    protected void showInfo(GalleryInfo bean) {
        // Both steps run before the null check, so the refresh spinner stops and paging is
        // unlocked even when no data came back.
        refreshLayout.finishRefreshing();
        loading = false;
        if (bean != null) {
            hasMore = bean.has_more;
            // Page 1 comes from the first load or a pull-to-refresh, so earlier rows are dropped
            // before the new ones are added.
            if (page == 1) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
            ArrayList<GalleryInfo.GalleryItem> itemList = bean.list;
            // A null or empty list adds nothing, but hasMore has already been taken from this
            // response.
            if (itemList != null && !itemList.isEmpty()) {
                items.addAll(itemList);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null result keeps the current rows and shows the empty state.
            setEmptyVisible(true);
        }
    }

    @Override
    public void openGallery(GalleryInfo.GalleryItem item, String nextId) {
        Activity activity = getActivity();
        if (activity != null && item != null) {
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
            intent.putExtra("postion", 2);
            // The detail id goes under key "2", the same key GalleryInfoFragment reads its id
            // from; nextId is passed along unchanged.
            intent.putExtra("2", item.detail_id);
            intent.putExtra("nextId", nextId);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so the end is reached when the footer row is visible; e.g.
        // 10 items plus the footer give a count of 11, and a last visible position of 10 passes.
        int lastItemId = view.getLastVisiblePosition();
        if (lastItemId >= view.getCount() - 1) {
            if (ResUtil.isNetworkAvailable()) {
                footerView.setVisibility(View.VISIBLE);
                if (page > 0 && hasMore == 1 && !loading) {
                    loadProgress.setVisibility(View.VISIBLE);
                    // page is incremented before reload() so that getUrl formats the new page
                    // number; loading holds off further pages until this one arrives.
                    loading = true;
                    page++;
                    Log.e("Main", "recCurrentPage = " + page);
                    reload();
                } else {
                    // Reached when there is no further page or one is still loading: a pending
                    // load keeps its spinner, otherwise the spinner shows for 1000 ms as feedback
                    // and then hides.
                    if (loading) {
                        return;
                    }
                    loadProgress.setVisibility(View.VISIBLE);
                    ResUtil.postDelayed(
                            new Runnable() {

                                @Override
                                public void run() {
                                    loadProgress.setVisibility(View.GONE);
                                }
                            }, 1000);
                }
            } else {
                ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
            }
        } else {
            // Away from the end only the spinner is hidden; the footer row stays in place.
            loadProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        if (ResUtil.isNetworkAvailable()) {
            // Resetting to page 1 makes showInfo replace the list when the response arrives.
            page = 1;
            reload();
        } else {
            ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
            // Offline, no response will reach showInfo, so the spinner is stopped here.
            refreshLayout.finishRefreshing();
        }
    }

    /**
     * Paging is driven by the scroll listener instead, so this callback does nothing.
     */
    @Override
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

    }

    @Override
    public void onfinish() {

    }
}
