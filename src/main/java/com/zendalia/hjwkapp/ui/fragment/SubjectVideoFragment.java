/*
 * Shows a pull-to-refresh, paged list of strategy videos for one game and opens a tapped video in
 * DetailActivity. Overrides of the base fragment build the request URL from gameId and page, parse
 * the JSON with Gson and merge the reply into the videos list that backs the adapter. The scroll
 * handler, the refresh handler and handleVideos share page, hasMore and loadingMore. A page-1
 * reply replaces the list, and any later page is appended. Reaching the footer loads the next page
 * only while has_more == 1.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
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
import com.zendalia.hjwkapp.mode.GameSubjectInfo.VideoInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.mode.VideoListMoreInfo;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zendalia.hjwkapp.ui.adapter.VideoListAdapter;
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
 * 攻略视频列表
 * 
 */
public class SubjectVideoFragment extends AbsNetFragment implements OnScrollListener, OnItemClickListener,
		MaterialRefreshListener {

	private View rootView;
	private int page = 1;
	private ArrayList<VideoInfo> videos;
	private MaterialRefreshLayout refreshLayout;
	private View footerView;
	TextView moreText;
	ProgressBar loadProgress;
	private ListView listView;
	private VideoListAdapter adapter;
	/**
	 * Taken from the latest reply, and only 1 lets the scroll handler request another page.
	 */
	private int hasMore;
	/**
	 * True from the start of a next-page load until handleVideos runs, so one request is blocked
	 * from overlapping another.
	 */
	boolean loadingMore;
	private String gameId;
	private Bundle arguments;

	@Override
	protected Object parseResponse(String response) {
		return parseVideoList(response);
	}

	@Override
	protected void showData(Object data) {
		handleVideos((VideoListMoreInfo) data);
	}

	@Override
	protected View createContentView() {
		// The root view is inflated once. Later calls reuse it after passing it to
		// ResUtil.removeFromParent.
		if (rootView == null) {
			rootView = ViewInflater.inflate(R.layout.free_game_fragment);
			// gameId is read only on the first inflation, which requires setBundle to have been
			// called first.
			if (arguments != null) {
				gameId = (String) arguments.getSerializable("301");
				Log.e("Main", "mGameId = " + gameId);
			}
			// Must exist before initList, whose adapter holds this same list.
			videos = new ArrayList<VideoInfo>();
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
		// If there is no host activity, the title bar is left unconfigured. Back finishes the
		// activity captured here.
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
		// The footer is attached before setAdapter, as older Android versions require.
		listView.addFooterView(footerView);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDividerHeight(0);
		refreshLayout.setMaterialRefreshListener(this);
		adapter = new VideoListAdapter(videos);
		listView.setAdapter(adapter);
	}

	@Override
	protected String getUrl() {
		String gId = "";
		// A missing gameId becomes "". For example, page 3 gives the format arguments ("", 3).
		// Unlike the article list, no page size is sent.
		if (!TextUtils.isEmpty(gameId)) {
			gId = gameId;
		}
		return String.format(ApiUrls.SUBJECT_VIDEO_LIST_URL, gId, page);
	}

	protected VideoListMoreInfo parseVideoList(String json) {
		Gson gson = new Gson();
		VideoListMoreInfo data = gson.fromJson(json, VideoListMoreInfo.class);
		return data;
	}

	protected void handleVideos(VideoListMoreInfo info) {
		// Reset before the null check so a failed reply does not block later scroll loads.
		loadingMore = false;
		if (info != null) {
			if (refreshLayout != null) {
				refreshLayout.finishRefresh();
			}
			hasMore = info.has_more;
			// A page-1 reply, from the first load or a refresh, clears the previous rows first.
			if (page == 1) {
				videos.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			if (info.list != null && !info.list.isEmpty()) {
				videos.addAll(info.list);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// A null reply shows the empty state but leaves the refresh indicator and existing
			// rows untouched.
			setEmptyVisible(true);
		}
	}

	@Override
	protected HashMap<String, String> getParams() {
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount() counts the footer. With 10 videos it returns 11, so this holds only when
		// position 10, the footer, is visible.
		if (view.getLastVisiblePosition() >= (view.getCount() - 1)) {
			if (ResUtil.isNetworkAvailable()) {
				footerView.setVisibility(View.VISIBLE);
				// page advances before reload so the URL asks for the next page. loadingMore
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
			// Setting page 1 makes handleVideos replace the list with the fresh reply.
			page = 1;
			reload();
		} else {
			ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
			// Offline, no request is sent, and the pull indicator is simply stopped.
			refreshLayout.finishRefreshing();
		}
	}

	@Override
	public void onfinish() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (videos == null || videos.isEmpty()) {
			return;
		}
		// Positions 0 to size-1 are videos, so position == size is the footer, for example 10 with
		// 10 videos.
		if (position == videos.size()) {
			// 点击的是footer
			return;
		}
		Activity activity = getActivity();
		VideoInfo info = videos.get(position);
		if (activity != null) {
			Intent intent = new Intent(activity, DetailActivity.class);
			HjSaveArticleInfo saveNews = new HjSaveArticleInfo();
			saveNews.setArticleName(info.title);
			saveNews.setCtime(info.ctime);
			// Unlike articles, the preview image and duration are copied, and type 1 marks the
			// entry as a video.
			saveNews.image_url = info.preview;
			saveNews.shichang = info.duration;
			saveNews.setType(1);
			saveNews.setFrom("1");
			saveNews.setId(String.valueOf(info.detail_id));

			intent.putExtra("info", saveNews);
			activity.startActivity(intent);
		}
	}

}
