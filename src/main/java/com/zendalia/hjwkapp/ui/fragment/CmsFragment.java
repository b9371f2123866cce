/*
 * Shows paged list items in a ListView whose footer loads the next page as the user scrolls to the
 * end. getUrl puts the current page number into ApiUrls.CMS_LIST_URL, parseResponse reads the
 * reply into a HomeLoadMore with Gson, and showData passes it to updateList, which replaces the
 * items on page 1 and appends them on later pages. page, hasMore and loading are shared by the
 * scroll listener, pull-to-refresh and updateList: refreshing resets page to 1, and reaching the
 * end moves it forward. Item clicks open a gallery screen or DetailActivity, depending on the
 * row's module type.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.zendalia.hjwkapp.AppActivityManager;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.CmsItemInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.mode.HomeLoadMore;
import com.zendalia.hjwkapp.ui.adapter.HomeRecomAdapter;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CmsFragment extends AbsNetFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MaterialRefreshListener {
    private View rootView;

    /**
     * The adapter holds this same list, which is created once with the root view and then cleared
     * or appended in place.
     */
    private ArrayList<Object> items;
    private MaterialRefreshLayout refreshLayout;
    private View footerView;
    TextView footerText;
    ProgressBar footerProgress;
    private ListView listView;
    private HomeRecomAdapter adapter;
    /**
     * Page number for the next request, starting at 1. It rises only in onScrollStateChanged and
     * goes back to 1 only in onRefresh.
     */
    private int page = 1;
    /**
     * Copied from has_more on each reply; the value 1 allows another page request.
     */
    private int hasMore;
    /**
     * Set just before a next-page request and cleared in updateList, so scrolling starts no second
     * request before the reply is handled.
     */
    boolean loading;
    private Bundle arguments;
    private String tag;

    @Override
    protected Object parseResponse(String resp) {
        return parseBean(resp);
    }

    @Override
    protected void showData(Object data) {
        updateList((HomeLoadMore) data);
    }

    @Override
    protected View createContentView() {
        // The root view is kept when the view is recreated; on reuse it is detached from its old
        // parent so it can be returned again, with items and adapter unchanged.
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.free_game_fragment);
            items = new ArrayList<>();
            readTag();
            initViews(rootView);
            hideTitleBar(rootView);
        } else {
            ResUtil.removeFromParent(rootView);
        }
        return rootView;
    }

    private void readTag() {
        if (arguments != null) {
            tag = arguments.getString("tag");
        }
        Log.e("Main", "tag = " + tag);
        // Here the tag only decides whether the activity is finished; getUrl uses the page number
        // alone.
        if (TextUtils.isEmpty(tag)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppActivityManager.getInstance().finishTo(activity);
            }
        }
    }

    private void hideTitleBar(View rootView) {
        // The layout's own title bar is hidden, leaving the refresh layout and the list.
        rootView.findViewById(R.id.free_game_title_bar).setVisibility(View.GONE);
    }

    private void initViews(View rootView) {
        if (rootView != null) {
            refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.rlv_free_game);
            refreshLayout.setCusstomStyle(true);
            footerView = ViewInflater.inflate(R.layout.listview_footer);
            footerText = (TextView) footerView.findViewById(R.id.text_more);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
            listView = (ListView) rootView.findViewById(R.id.lv_free_game);
            listView.setOnScrollListener(CmsFragment.this);
            listView.setSelector(android.R.color.transparent);
            // The footer is added before setAdapter, as older Android releases require. It adds
            // one row after the items, which both onItemClick and the end-of-list check take into
            // account.
            listView.addFooterView(footerView);
            listView.setOnItemClickListener(CmsFragment.this);
            listView.setDividerHeight(0);
            listView.setVerticalScrollBarEnabled(false);
            refreshLayout.setMaterialRefreshListener(CmsFragment.this);
            adapter = new HomeRecomAdapter(items);
            listView.setAdapter(adapter);
        }
    }


    @Override
    protected String getUrl() {
        return String.format(ApiUrls.CMS_LIST_URL, page);
    }

    protected HomeLoadMore parseBean(String result) {
        Gson gson = new Gson();
        return gson.fromJson(result, HomeLoadMore.class);
    }

    /**
     * 更新页面数据
     *
     * @param homeLoadMore 页面显示的数据
     */
    protected void updateList(HomeLoadMore homeLoadMore) {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        loading = false;
        if (homeLoadMore != null) {
            hasMore = homeLoadMore.has_more;
            // Page 1 (the first load or a pull-to-refresh) replaces the list; later pages are
            // appended after the rows already shown.
            if (page == 1 && items != null) {
                items.clear();
            }
            if (items != null && adapter != null) {
                items.addAll(homeLoadMore.list);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A null reply shows the empty view and leaves the existing items and page unchanged.
            setEmptyVisible(true);
        }
    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // This runs when the scroll state changes, not on every scroll step. getCount includes the
        // footer, so the check holds once the footer row is visible: with 20 items the count is
        // 21, and last visible position 20 meets it.
        if (absListView.getLastVisiblePosition() >= absListView.getCount() - 1) {
            if (ResUtil.isNetworkAvailable()) {
                if (footerView != null) {
                    footerView.setVisibility(View.VISIBLE);
                    // When the server reports more and no page is on its way, move to the next page
                    // and fetch it; reload() clears dataLoaded so the fetch is not skipped.
                    if (page > 0 && hasMore == 1 && !loading) {
                        if (footerProgress != null) {
                            footerProgress.setVisibility(View.VISIBLE);
                        }
                        loading = true;
                        page++;
                        reload();
                    } else if (!loading) {
                        if (footerProgress != null) {
                            footerProgress.setVisibility(View.VISIBLE);
                        }
                        Runnable runnable = new LoadMoreRunnable(this);
                        ResUtil.runOnMainThread(runnable, 1000);
                    }
                }
            } else {
                // Offline, the user gets a toast and no request starts.
                ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
            }
        } else {
            // The end was not reached, so the footer spinner is hidden.
            footerProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onfinish() {

    }

    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        // Going back to page 1 makes updateList clear the list before adding; offline, the refresh
        // animation is stopped at once.
        if (ResUtil.isNetworkAvailable()) {
            page = 1;
            reload();
        } else {
            ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
            if (refreshLayout != null) {
                refreshLayout.finishRefreshing();
            }
        }
    }

    @Override
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (items != null) {
            // A position equal to items.size() is the footer row, which has no item behind it.
            if (i == items.size()) {
                return;
            }
            Object obj = items.get(i);
                // Any exception here, for example from a row with a null module_type, is printed
                // and the click does nothing.
                try {
                    if (obj instanceof CmsItemInfo) {
                        CmsItemInfo vt = (CmsItemInfo) obj;
                        if (vt.module_type.equals("gallery")) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                                // Gallery rows open the gallery detail, "postion" 2, with the
                                // detail id under the key "2".
                                intent.putExtra("postion", 2);
                                // Gallery rows go to ReplacFragmentActivity, and the click is
                                // reported to MobclickAgent as the "List" event.
                                intent.putExtra("2", vt.detail_id);
                                activity.startActivity(intent);
                                MobclickAgent.onEvent(activity, "List");
                            }
                        } else {
                            // Other rows are copied into an HjItemInfo, with the first thumbnail
                            // as the image and the detail id as redirect_val, and opened with
                            // template 0, which takes the last branch of openDetail.
                            HjItemInfo item = new HjItemInfo();
                            item.title = vt.title;
                            item.mtime = vt.mtime;
                            if (vt.thumb_image_list != null && !vt.thumb_image_list.isEmpty()) {
                                item.image_url = vt.thumb_image_list.get(0);
                            }
                            item.redirect_val = vt.detail_id;
                            openDetail(0, item);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();

            }

        }
    }

    /**
     * Template 1 sets type 1; template 504 sets type 0 and is_url "1"; any other value sets type 0
     * without is_url. Every branch sets from "1", puts the article into the intent as "info" and
     * starts DetailActivity, but only while the fragment is attached.
     */
    public void openDetail(int template, HjItemInfo items) {
        HjSaveArticleInfo saveArticleInfo = new HjSaveArticleInfo();
        Activity activity = getActivity();
        if (template == 1) {
            if (activity != null) {
                Intent intent = new Intent(activity, DetailActivity.class);
                saveArticleInfo.setArticleName(items.title);
                saveArticleInfo.setCtime(items.mtime);
                saveArticleInfo.setGame_id(items.game_id);
                saveArticleInfo.image_url = items.image_url;
                saveArticleInfo.setType(1);
                saveArticleInfo.setFrom("1");
                saveArticleInfo.setId(items.redirect_val);
                intent.putExtra("info", saveArticleInfo);
                activity.startActivity(intent);
            }
        } else if (template == 504) {
            if (activity != null) {
                Intent intent = new Intent(activity, DetailActivity.class);
                saveArticleInfo.setArticleName(items.title);
                saveArticleInfo.setCtime(items.mtime);
                saveArticleInfo.setIs_url("1");
                saveArticleInfo.image_url = items.image_url;
                saveArticleInfo.setGame_id(items.game_id);
                saveArticleInfo.setType(0);
                saveArticleInfo.setFrom("1");
                saveArticleInfo.setId(items.redirect_val);
                intent.putExtra("info", saveArticleInfo);
                activity.startActivity(intent);
            }
        } else {
            if (activity != null) {
                Intent intent = new Intent(activity, DetailActivity.class);
                saveArticleInfo.setArticleName(items.title);
                saveArticleInfo.setCtime(items.mtime);
                saveArticleInfo.image_url = items.image_url;
                saveArticleInfo.setGame_id(items.game_id);
                saveArticleInfo.setType(0);
                saveArticleInfo.setFrom("1");
                saveArticleInfo.setId(items.redirect_val);
                intent.putExtra("info", saveArticleInfo);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // View references are dropped and items becomes null; updateList and onItemClick both
        // check items for null.
        super.onDestroy();

        rootView = null;

        refreshLayout = null;

        adapter = null;
        listView = null;
        footerView = null;
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    @Override
    public void setBundle(Bundle arguments1) {
        // Has to be called before createContentView, because readTag reads the stored bundle
        // there.
        this.arguments = arguments1;
    }
}
