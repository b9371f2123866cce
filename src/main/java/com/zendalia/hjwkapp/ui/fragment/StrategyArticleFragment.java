/*
 * Shows a pull-to-refresh, paged list of strategy articles for one game and opens a tapped article
 * in DetailActivity. Overrides of the base fragment build the request URL from gameId, page and
 * pageSize, parse the JSON reply with Gson and merge it into the articles list that backs the
 * adapter. The fields page, hasMore and loadingMore are shared by the scroll handler, the refresh
 * handler and handleArticles. A reply for page 1 replaces the list, and any later page is appended
 * to it. Reaching the footer requests the next page only while the last reply reported has_more ==
 * 1.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.ArticleListMoreInfo;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.mode.GameSubjectInfo.ArticleInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zendalia.hjwkapp.ui.adapter.ArticleListAdapter;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 攻略文章列表
 * 
 */
public class StrategyArticleFragment extends AbsNetFragment implements OnScrollListener, OnItemClickListener,
		MaterialRefreshListener {

	private View rootView;
	private int page = 1;
	private int pageSize = 10;
	private ArrayList<GameSubjectInfo.ArticleInfo> articles;
	private MaterialRefreshLayout refreshLayout;
	private View footerView;
	TextView moreText;
	ProgressBar loadProgress;
	private ListView listView;
	private ArticleListAdapter adapter;
	/**
	 * Copied from the last reply's has_more, and only the value 1 allows the scroll handler to
	 * fetch another page.
	 */
	private int hasMore;
	/**
	 * Set when a next-page load starts and cleared in handleArticles, so one scroll gesture cannot
	 * fire overlapping page requests.
	 */
	boolean loadingMore;
	private String gameId;
	private Bundle arguments;

	@Override
	protected Object parseResponse(String response) {
		return parseArticleList(response);
	}

	@Override
	protected void showData(Object data) {
		handleArticles((ArticleListMoreInfo) data);
	}

	@Override
	protected View createContentView() {
		// The view is built once and cached. Later calls return the same instance after passing it
		// to ResUtil.removeFromParent.
		if (rootView == null) {
			rootView = ViewInflater.inflate(R.layout.free_game_fragment);
			// Arguments are read only on the first inflation, so setBundle must run before this
			// for gameId to be set.
			if (arguments != null) {
				gameId = (String) arguments.getSerializable("300");
			}
			// The list is created before initList because the adapter built there wraps this same
			// instance.
			articles = new ArrayList<ArticleInfo>();
			initList(rootView);
			setupTitleBar(rootView);
		} else {
			ResUtil.removeFromParent(rootView);
		}
		return rootView;
	}

	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);
		this.arguments = bundle;
	}

	private void setupTitleBar(View rootView) {
		final FragmentActivity activity = getActivity();
		// With no host activity, no title bar is set up. The back button finishes the captured
		// activity.
		if (activity != null) {
			ComTitleBar titleBar = new ComTitleBar(rootView);
			titleBar.setTitle("攻略列表");
			titleBar.hintSharedLayout();
			titleBar.setBackListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});
		}
	}

	private void initList(View rootView) {
		refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.rlv_free_game);
		refreshLayout.setCusstomStyle(true);
		footerView = ViewInflater.inflate(R.layout.listview_footer);
		moreText = (TextView) footerView.findViewById(R.id.text_more);
		loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
		listView = (ListView) rootView.findViewById(R.id.lv_free_game);
		listView.setOnScrollListener(this);
		listView.setSelector(android.R.color.transparent);
		// The footer is added before setAdapter, as older Android versions require.
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		refreshLayout.setMaterialRefreshListener(this);
		adapter = new ArticleListAdapter(articles);
		listView.setAdapter(adapter);
	}

	@Override
	protected String getUrl() {
		String gId = "";
		// A null or empty gameId becomes "". For example, with no game, page 2 and pageSize 10,
		// the format arguments are ("", 2, 10).
		if (!TextUtils.isEmpty(gameId)) {
			gId = gameId;
		}
		return String.format(ApiUrls.STRATEGY_ARTICLE_LIST_URL, gId, page, pageSize);
	}

	protected ArticleListMoreInfo parseArticleList(String json) {
		Gson gson = new Gson();
		ArticleListMoreInfo data = gson.fromJson(json, ArticleListMoreInfo.class);
		return data;
	}

	protected void handleArticles(ArticleListMoreInfo info) {
		// Cleared even when info is null, so a later scroll can try again.
		loadingMore = false;
		if (info != null) {
			if (refreshLayout != null) {
				refreshLayout.finishRefresh();
			}
			hasMore = info.has_more;
			// Page 1 comes from a pull-to-refresh or the first load, so the old rows are dropped
			// before the new ones are added.
			if (page == 1) {
				articles.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			if (info.list != null && !info.list.isEmpty()) {
				articles.addAll(info.list);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// On a null reply, the refresh indicator is not finished and the list keeps its rows.
			setEmptyVisible(true);
		}
	}

	@Override
	protected HashMap<String, String> getParams() {
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the footer. With 10 articles, getCount() is 11, so this fires only
		// once position 10, the footer, is visible.
		if (view.getLastVisiblePosition() >= (view.getCount() - 1)) {
			if (ResUtil.isNetworkAvailable()) {
				footerView.setVisibility(View.VISIBLE);
				// page is bumped before reload so getUrl requests the next page. loadingMore
				// holds off further pages until it arrives.
				if (((page > 0) && (hasMore == 1)) && !loadingMore) {
					loadProgress.setVisibility(View.VISIBLE);
					loadingMore = true;
					page++;
					reload();
				} else if (!loadingMore) {
					loadProgress.setVisibility(View.VISIBLE);
					ResUtil.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadProgress.setVisibility(View.INVISIBLE);
						}
					}, 1000);
				}
			} else {
				ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
			}
		} else {
			loadProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

	}

	@Override
	public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
		if (ResUtil.isNetworkAvailable()) {
			// Resetting to page 1 makes handleArticles replace the list when the reply arrives.
			page = 1;
			reload();
		} else {
			ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
			// Without a network, no request is made, and this only stops the pull indicator.
			refreshLayout.finishRefreshing();
		}
	}

	@Override
	public void onfinish() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception from building the intent is printed and the click is ignored.
		try {
			if (articles == null || articles.isEmpty()) {
				return;
			}
			// Rows occupy positions 0 to size-1, so with 10 articles, position 10 is the single
			// footer.
			if (position == articles.size()) {
				// 点击的是footer
				return;
			}
			Activity activity = getActivity();
			ArticleInfo info = articles.get(position);
			if (activity != null) {
				Intent intent = new Intent(activity, DetailActivity.class);
				HjSaveArticleInfo saveNews = new HjSaveArticleInfo();
				saveNews.setArticleName(info.title);
				// The stored time is the article's mtime. Type 0 and from "1" go with the detail
				// id as a string.
				saveNews.setCtime(info.mtime);

				saveNews.setType(0);
				saveNews.setFrom("1");
				saveNews.setId(String.valueOf(info.detail_id));

				intent.putExtra("info", saveNews);
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
