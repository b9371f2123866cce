/*
 * Shows a paged vertical list of article items and opens the detail screen for a tapped row.
 * setBundle must come before createContentView, which reads tag, apk type id and game id and
 * builds the views only on its first call. Later calls detach the kept view and reuse it, so the
 * list keeps its rows. Scrolling to the end asks for the next page when the server reported one,
 * and pull-to-refresh goes back to page 1. parseListInfo turns the JSON into a ListInfo, and
 * showListInfo ends the refresh, applies the row style and then appends or replaces items.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.mode.ListInfo;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListInfoFragment extends AbsNetFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MaterialRefreshListener {

	public com.zendalia.hjwkapp.ui.adapter.HomeRecomAdapter adapter;

	private String tag;
	private String apkTypeId;
	private int hasMore;
	private View contentView;
	private MaterialRefreshLayout refreshLayout;
	/**
	 * Same object as refreshLayout. Both names are set in initViews and cleared in onDestroy.
	 */
	private MaterialRefreshLayout refreshView;
	private View footerView;
	TextView moreText;
    ProgressBar progressBar;
	private ListView listView;
    private Bundle arguments;
    private String gameId;
    boolean isLoading;
    private int page = 1;
    /**
     * Row layout style from the last response, handed to the adapter. It stays -1 until a response
     * arrives.
     */
    private int listStyle = -1;
    private static final int PAGE_SIZE = 10;
    /**
     * Created with the fragment rather than in initViews, so the adapter built on it and the
     * loaded rows last as long as the instance.
     */
    ArrayList<HjItemInfo> items = new ArrayList<HjItemInfo>();
    private boolean hasData = false;

    @Override
    protected Object parseResponse(String resp) {
        return parseListInfo(resp);
    }
    
    @Override
    protected void showData(Object obj) {
        showListInfo((ListInfo) obj);
    }
	
	@Override
	protected View createContentView() {
		try {
			if (arguments != null) {
				tag = arguments.getString("tag");
				apkTypeId = arguments.getString("apk_type_id");
				gameId = arguments.getString("game_id");
			}
			// The first call inflates and wires the views. A later call removes the kept view from
			// its old parent so it can be attached again, with its listeners and adapter intact.
			if (contentView == null) {
				contentView = ViewInflater.inflate(R.layout.page_info_list);
				initViews(contentView);
			} else {
				ResUtil.removeFromParent(contentView);
			}
		} catch (Exception e) {
			Log.e("Main", "ListInfoFragment 异常");
			TextView contentView = new TextView(MyApplication.getContext());
		    return contentView;
		}
		return contentView;
	}

	private void initViews(View rootView) {
		refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.rlv_page_info);
		refreshView = refreshLayout;
		refreshView.setCusstomStyle(true);
		footerView = ViewInflater.inflate(R.layout.listview_footer);
		moreText = (TextView) footerView.findViewById(R.id.text_more);
        progressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
		listView = (ListView) rootView.findViewById(R.id.lv_page_info);
		listView.setOnScrollListener(this);
		// The footer is added after the items, so its row position equals items.size(), which
		// onItemClick skips.
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(this);
		
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		
		
		refreshLayout.setMaterialRefreshListener(this);
		
		adapter = new com.zendalia.hjwkapp.ui.adapter.HomeRecomAdapter(items);
		listView.setAdapter(adapter);
	}

	@Override
	protected String getUrl() {
		// Page and PAGE_SIZE of 10 fill the ARTICLE_LIST_URL format after the three bundle values.
		// After one load-more the page is 2.
		return String.format(ApiUrls.ARTICLE_LIST_URL, gameId, apkTypeId, tag, page, PAGE_SIZE);
	}

	protected  ListInfo parseListInfo(String resp) {
        ListInfo parseObject = new Gson().fromJson(resp, ListInfo.class);
		return parseObject;
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only views are dropped here. items and adapter are kept, and showListInfo checks
        // refreshLayout and adapter for null before using them.
        moreText = null;
        contentView = null;
        listView = null;
        refreshLayout = null;
        refreshView = null;
        footerView = null;
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	protected void showListInfo(ListInfo data) {
		// The refresh animation stops and isLoading clears before the null check, so a null parse
		// result still unblocks the next load.
		if (refreshLayout != null) {
			refreshLayout.finishRefresh();
		}
		isLoading = false;
		if (data == null) {
			return;
		}
		hasMore = data.has_more;
		listStyle = data.list_style;
		if (adapter != null) {
			adapter.setListStyle(listStyle);
		}
		ArrayList<HjItemInfo> list = data.list;
		// Page 1 empties the list and notifies the adapter at once, so a refresh that returns
		// nothing leaves no stale rows.
		if (page == 1) {
			items.clear();
			if (adapter != null)adapter.notifyDataSetChanged();
		}
		 // An empty list on a later page turns on the empty view while keeping the earlier rows.
		 if (list == null || list.size() == 0) {
	            setEmptyVisible(true);
		} else {
			 hasData = true;
			 items.addAll(list);
			 if (adapter != null)adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected HashMap<String, String> getParams() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Activity pfa = getActivity();
		// Example: with 10 items, the footer row is position 10, which equals items.size(), so the
		// tap is ignored.
		if (pfa == null || items == null || items.isEmpty() || position == items.size()) {
			return;
		}
        HjItemInfo oi = items.get(position);
        if (oi == null) {
            return;
        }
        HjSaveArticleInfo info = new HjSaveArticleInfo();
        info.setPageName(oi.title);
        info.setArticleName(oi.title);
        info.setId(oi.detail_id);
        info.setArticle_url(oi.url);
        info.setIs_url(oi.is_url);
        info.setCtime(oi.mtime);
        info.setType(oi.type);
        // The row's own url, is_url, type and thumbnail list are passed on, and its mtime is
        // stored as the ctime.
        info.image_url = oi.thumb_image_list;
        Intent it = new Intent(pfa, DetailActivity.class);
        it.putExtra("info", info);
        pfa.startActivity(it);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer row, so this holds once the last row is in view. The check
		// runs on every scroll state change, not just on idle.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			if (ResUtil.isNetworkAvailable()) {
				if (footerView != null) {
					footerView.setVisibility(View.VISIBLE);
				}
                    // hasMore == 1 means the server reported another page. The page number is
                    // incremented before reload so that getUrl requests it; isLoading holds off
                    // further pages until it arrives.
                    if (page >= 1 && hasMore == 1 && !isLoading) {
    					if (progressBar != null) {
    						progressBar.setVisibility(View.VISIBLE);
    					}
                        isLoading = true;
                        page++;
                        reload();
                    } else {
                         // With no further page, the spinner shows for 1000 ms, and isLoading
                         // blocks further attempts until the delayed runnable clears it.
                         if (!isLoading) {
                             if (progressBar != null) {
         						progressBar.setVisibility(View.VISIBLE);
         					}
                              isLoading = true;
                              ResUtil.postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      isLoading = false;
                                      if (progressBar != null) progressBar.setVisibility(View.GONE);
                                  }
                              }, 1000);
                         }
                    }
			} else {
                ToastUtil.showToast(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
			}
		} else {
			// Away from the end, the spinner is hidden but keeps its layout space.
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onfinish() {
	}

	@Override
	public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        if (ResUtil.isNetworkAvailable()) {
        // Resetting page to 1 makes getUrl ask for the first page and makes showListInfo replace
        // the items instead of appending.
        page = 1;
        reload();
    } else {
        ToastUtil.showToast(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
        // Without network no request is made, so the refresh animation is ended here instead of in
        // showListInfo.
        refreshLayout.finishRefreshing();
    }
		
	}

	@Override
	public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
	}

	@Override
	public void setBundle(Bundle bundle) {
        this.arguments = bundle;
	}
}
