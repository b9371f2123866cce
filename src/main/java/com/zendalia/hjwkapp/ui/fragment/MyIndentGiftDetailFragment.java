/*
 * Shows one tab of paged gift or order entries, chosen by giftType from the bundle, and builds on
 * AbsNetFragment. AbsNetFragment fetches getUrl, passes the body to parseResponse and passes the
 * result to showData. Pages are 1-based with ten entries per request. Each parsed page is appended
 * to giftList, which the adapter displays, and has_more from the response decides whether reaching
 * the footer bumps pageNo and calls reload. onRefresh clears the list and starts again from page
 * 1. giftType 0 uses the gift URL and gift_list; any other value uses the order URL, but showGifts
 * reads order_list only for 1.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.IndentGiftInfo;
import com.zendalia.hjwkapp.ui.adapter.IndentGiftAdapter;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyIndentGiftDetailFragment extends AbsNetFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private int giftType;
    private Bundle bundle;
    private View rootView;
    private ListView listView;
    private LinearLayout emptyLayout;
    private View footerView;
    /**
     * 1-based page number, placed into the request URL by getUrl.
     */
    private int pageNo = 1;
    /** True while a further page is on its way. */
    private boolean loading;
    ProgressBar footerProgressBar;
    private int spareIndex;
    private View placeholderView;
    private ArrayList<IndentGiftInfo.IntentGift> giftList;
    private IndentGiftAdapter adapter;
    /**
     * Copied from has_more in each response; 1 lets scrolling request another page.
     */
    private int hasMore;

    @Override
    protected Object parseResponse(String response) {
        return parseGift(response);
    }

    @Override
    protected void showData(Object data) {
        showGifts((IndentGiftInfo) data);
    }

    /**
     * The bundle is read on every call, but the views are built only on first creation and
     * reattached afterwards.
     */
    @Override
    protected View createContentView() {
        if (bundle != null) {
            giftType = bundle.getInt("indent_gift_type");
        }

        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.my_indent_gift_detail_fragment);
            initViews();
        } else {
            ResUtil.reattach(rootView);
        }
        return rootView;
    }

    private void initViews() {
        giftList = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.indent_gift_list_view);
        listView.setSelector(android.R.color.transparent);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_indent_gift_none);
        TextView emptyText = (TextView) rootView.findViewById(R.id.tv_my_indent_gift_none);
        // Only types 0 and 1 get their own empty text; any other type keeps the layout's text.
        if (giftType == 0) {
            emptyText.setText("暂无礼包");
        } else if (giftType == 1) {
            emptyText.setText("暂无订单");
        }

        footerView = ViewInflater.inflate(R.layout.listview_footer);
        footerProgressBar = (ProgressBar) footerView
                .findViewById(R.id.load_progress_bar);

        listView.setOnScrollListener(this);
        listView.addFooterView(footerView);

        adapter = new IndentGiftAdapter(giftList, giftType, getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected String getUrl() {
        String loginToken = PrefUtil.getString("login_token", "");
        String url = null;
        if (giftType == 0) {
            // The token, the page and a page size of 10 fill the format. pageNo 3 asks for entries
            // 21 to 30.
            url = String.format(ApiUrls.INDENT_GIFT_URL, loginToken, pageNo,
                    10);
        } else {
            url = String.format(ApiUrls.INDENT_ORDER_URL, loginToken,
                    pageNo, 10);
        }
        return url;
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    protected IndentGiftInfo parseGift(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, IndentGiftInfo.class);
    }

    protected void showGifts(IndentGiftInfo giftInfo) {
        // Cleared first so that another page can be requested after any response, including an
        // empty one.
        loading = false;

        if (giftInfo != null) {
            hasMore = giftInfo.has_more;
            if (giftType == 0) {
                final ArrayList<IndentGiftInfo.IntentGift> commGiftList = giftInfo.gift_list;
                if (commGiftList != null && !commGiftList.isEmpty()) {
                    giftList.addAll(commGiftList);
                    adapter.notifyDataSetChanged();
                } else {
                    // Only an empty first page swaps the list for the empty layout. An empty later
                    // page leaves the list as it is.
                    if (pageNo == 1) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            } else if (giftType == 1) {
                final ArrayList<IndentGiftInfo.IntentGift> orderGiftList = giftInfo.order_list;
                if (orderGiftList != null && !orderGiftList.isEmpty()) {
                    giftList.addAll(orderGiftList);
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageNo == 1) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

        } else {
            // A null parse result shows the empty layout without hiding the list.
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        this.bundle = bundle;
    }

    @Override
    public void onRefresh() {
        if (ResUtil.isNetworkAvailable()) {
            // The list is cleared and the page reset before reload, so the new first page replaces
            // the old rows instead of being appended to them.
            giftList.clear();
            pageNo = 1;
            reload();
            adapter.notifyDataSetChanged();
        } else {
            ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getLastVisiblePosition() >= view.getCount() - 1) {
            if (ResUtil.isNetworkAvailable()) {
                Log.e("Main", "添加");
                footerView.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.VISIBLE);
                // With hasMore 1 and no load running, pageNo goes from 1 to 2 and reload fetches
                // the second ten entries.
                if (pageNo >= 1 && hasMore == 1) {
                    if (!loading) {
                        loading = true;
                        pageNo += 1;
                        reload();
                    }
                } else {
                    // No further page is requested on this path; only the delayed IndentLoadTask
                    // runs.
                    ResUtil.postDelayed(new IndentLoadTask(this), 1000);
                }
            } else {
                // Without network the page is not advanced, so the next scroll to the bottom tries
                // again.
                ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
            }
        } else {
            footerProgressBar.setVisibility(View.INVISIBLE);
        }
    }
}
