/*
 * Shows the store's goods as a paged list with pull-to-refresh and a loading footer. getUrl builds
 * the request from the token and the current page, at 10 items per page. parseResponse turns the
 * JSON into a StoreInfo, and showStores either replaces the list on page 1 or appends later pages
 * to the goods list the adapter reads. page, hasMore and loadingMore are shared by onResume,
 * onRefresh and the scroll listener, so each next page is requested once and every refresh starts
 * over from page 1. The static refreshScore flag, set by the detail page, makes onResume redraw
 * scores from the stored preference.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.StoreInfo;
import com.zendalia.hjwkapp.ui.adapter.StoreGoodsAdapter;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreFragment extends AbsNetFragment implements AbsListView.OnScrollListener, MaterialRefreshListener {
	@Override
	protected Object parseResponse(String content) {
		return parseStoreInfo(content);
	}

	@Override
	protected void showData(Object data) {
		StoreInfo storeInfo = (StoreInfo) data;
		showStores(storeInfo);
	}

	@Override
	protected View createContentView() {
		if (rootView == null) {
			rootView = ViewInflater.inflate(R.layout.store_fragment);
			initTitleBar(rootView);

			// The adapter receives this same list, and showStores changes it in place before
			// calling notifyDataSetChanged.
			goods = new ArrayList<StoreInfo.GoodInfo>();

			refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.rlv_store);
			refreshLayout.setCusstomStyle(true);

			footerView = ViewInflater.inflate(R.layout.listview_footer);
			moreText = (TextView) footerView.findViewById(R.id.text_more);
			loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);

			listView = (ListView) rootView.findViewById(R.id.lv_shop);
			listView.setOnScrollListener(this);
			// ListView needs addFooterView before setAdapter on versions before API 19.
			listView.addFooterView(footerView);
			listView.setSelector(android.R.color.transparent);
			refreshLayout.setMaterialRefreshListener(this);

			adapter = new StoreGoodsAdapter(getActivity(), goods);
			listView.setAdapter(adapter);
		}
		return rootView;
	}

	private void initTitleBar(View rootView2) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		ComTitleBar titleBar = new ComTitleBar(rootView2);
		titleBar.setTitle("积分商城");
		titleBar.hintSharedLayout();
		titleBar.setBackListener(new BackClickListener(this, activity));
	}

	private View rootView;
	private ListView listView;
	private ArrayList<StoreInfo.GoodInfo> goods;
	private View footerView;
	TextView moreText;
	ProgressBar loadProgress;
	private int totalCount;
	private StoreGoodsAdapter adapter;
	private MaterialRefreshLayout refreshLayout;

	private int loadOffset = 0;
	private int page = 1;
	/**
	 * 1 means the server reports more pages after the current one.
	 */
	private int hasMore;

	@Override
	protected String getUrl() {
		String token = PrefUtil.getString("login_token", "");
		return String.format(ApiUrls.STORE_LIST_URL, token, page, 10);
	}

	protected StoreInfo parseStoreInfo(String content) {
		Gson gson = new Gson();
		StoreInfo enitity = gson.fromJson(content, StoreInfo.class);
		return enitity;
	}

	public static boolean refreshScore;

	@Override
	public void onResume() {
		// An empty stored score is shown as "0".
		if (refreshScore) {
			String score = PrefUtil.getString("user_score", "");
			if (TextUtils.isEmpty(score)) {
				adapter.setScore("0");
				adapter.notifyDataSetChanged();
			} else {
				adapter.setScore(score);
				adapter.notifyDataSetChanged();
			}
		}
		// Reloads on every resume, from page 1 as onRefresh does.
		page = 1;
		reload();
		// Cleared only after it has been used, so one exchange causes one score redraw.
		refreshScore = false;
		super.onResume();
	}

	protected void showStores(StoreInfo storeInfo) {
		
		// 下拉刷新结束
		Log.e("Mian", "从这走吗");
		
		refreshLayout.finishRefreshing();
		// loadingMore is cleared when any page arrives, which lets the scroll listener request the
		// next one.
		loadingMore = false;
		hasMore = storeInfo.has_more;


		if (storeInfo != null) {
			ArrayList<StoreInfo.GoodInfo> goodInfos = storeInfo.list;
			if (page == 1) {
				goods.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			// An empty later page keeps what is already shown.
			if (goodInfos == null || goodInfos.isEmpty() ) {
				refreshLayout.finishRefreshing();	
				hasMore = storeInfo.has_more;
				return;
			} else {
				if (goods == null || adapter == null) {
					return;
				}
				goods.addAll(goodInfos);
				// The score in the response replaces the one onResume set from the preference.
				adapter.setScore(storeInfo.score);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected HashMap<String, String> getParams() {
		return null;
	}
	boolean loadingMore;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer. With 10 goods the count is 11, so the branch runs once
		// position 10, the footer, is visible.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			if (ResUtil.isNetworkAvailable()) {
				footerView.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
				return;
			}
			// More pages: advance and fetch, once until the page arrives. Otherwise show the
			// progress bar and run DelayedRefreshTask after 1000 ms.
			if (page >= 1 && hasMore == 1 && !loadingMore) {

				loadProgress.setVisibility(View.VISIBLE);
				loadingMore = true;
				page = page + 1;
				reload();
			} else {
				if (!loadingMore) {
					loadProgress.setVisibility(View.VISIBLE);
					ResUtil.postDelayed(new DelayedRefreshTask(this), 1000);
				}
			}
		} else {		
			// Away from the list's end, the footer's progress bar is hidden.
			loadProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onfinish() {

	}

	@Override
	public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
		// A refresh always restarts at page 1, so showStores clears the list before adding.
		// Without a network connection, the spinner is stopped at once.
		if (ResUtil.isNetworkAvailable()) {
			page = 1;
			reload();
		} else {
			ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
			refreshLayout.finishRefreshing();
		}
	}

	@Override
	public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

	}

}
