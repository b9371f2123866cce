/*
 * Shows a paged list of gifts with pull-to-refresh and load-more on scroll, and opens a detail
 * screen when a gift is tapped. The AbsNetFragment overrides work as a chain: getUrl builds the
 * request from the current page, parseResponse turns the JSON into GiftCenterInfo with Gson, and
 * showData hands it to renderGifts. renderGifts fills the shared gifts list that backs the
 * adapter. The page, hasMore and loading fields are shared by the refresh listener, the scroll
 * handler and renderGifts, which together decide whether the next response replaces the list or is
 * appended to it.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.GiftCenterInfo;
import com.zendalia.hjwkapp.mode.GiftCenterInfo.GiftDetail;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.ui.adapter.GiftCenterAdapter;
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

public class GiftCenterFragment extends AbsNetFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Inflated once and then reused, so the listeners and adapter set up below survive later calls
	 * to createContentView.
	 */
	private View contentView;
	private ArrayList<GiftDetail> gifts;
	GiftCenterAdapter adapter;
	private ListView listView;
	TextView footerText;
	ProgressBar footerProgress;
	private View footerView;
	private int lastPosition;
	/**
	 * Holds has_more from the latest response; only the value 1 lets a scroll to the end request
	 * another page.
	 */
	private int hasMore;
	/**
	 * 1-based page number read by getUrl; pull-to-refresh resets it to 1, and each further load
	 * increments it before calling reload.
	 */
	int page = 1;
	MaterialRefreshLayout refreshLayout;

	@Override
	protected Object parseResponse(String json) {
		GiftCenterInfo info = parseGiftInfo(json);
		return info;
	}

	@Override
	protected void showData(Object o) {
		renderGifts((GiftCenterInfo) o);
	}

	@Override
	protected View createContentView() {
		if (contentView == null) {
			contentView = ViewInflater.inflate(R.layout.gift_center_layout);
			refreshLayout = (MaterialRefreshLayout) contentView
					.findViewById(R.id.rlv_gift_center);
			refreshLayout.setCusstomStyle(true);
			setupTitleBar(contentView);
			footerView = ViewInflater.inflate(R.layout.listview_footer);
			gifts = new ArrayList<GiftDetail>();
			footerText = (TextView) footerView.findViewById(R.id.text_more);
			footerProgress = (ProgressBar) footerView
					.findViewById(R.id.load_progress_bar);
			listView = (ListView) contentView.findViewById(R.id.lv_gift_center);
			listView.setOnScrollListener(this);
			listView.addFooterView(footerView);
			refreshLayout
					.setMaterialRefreshListener(new MaterialRefreshListener() {

						@Override
						public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
							// Going back to page 1 makes renderGifts clear the old entries before
							// it adds the fresh results.
							page = 1;
							refreshLayout.setLoadMore(false);
							reload();
						}

						@Override
						public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
							page++;
							reload();
						}

					});
			adapter = new GiftCenterAdapter(gifts, getActivity());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		} else {
			// A view can have only one parent, so the cached view is detached from its previous
			// container before it is returned again.
			ResUtil.removeFromParent(contentView);
		}
		return contentView;
	}

	private void setupTitleBar(View contentView) {
		final FragmentActivity activity = getActivity();
		ComTitleBar bar = new ComTitleBar(contentView);
		bar.setTitle("\u6e38\u620f\u793c\u5305");
		bar.hintSharedLayout();
		bar.setBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity != null) {
					activity.finish();
				}
			}
		});
	}

	@Override
	protected String getUrl() {
		// Fills the URL template with the current page and a fixed page size of 10, so page 3 asks
		// for gifts 21 to 30.
		return String.format(ApiUrls.GIFT_CENTER_URL, page, 10);
	}

	@Override
	protected HashMap<String, String> getParams() {
		// No extra request parameters are sent; paging travels in the URL alone.
		return null;
	}

	protected GiftCenterInfo parseGiftInfo(String jsonStr) {
		Gson gs=new Gson();
		GiftCenterInfo responseEntity = gs.fromJson(jsonStr,
				GiftCenterInfo.class);
		return responseEntity;
	}

	protected void renderGifts(GiftCenterInfo info) {
		// Cleared even when the response is null, so a later scroll to the end can request again.
		loading = false;
		if (info != null) {
			hasMore = info.has_more;
			footerView.setVisibility(View.GONE);
			refreshLayout.finishRefresh();
			// Page 1 comes from the first load or a refresh, so the list is replaced; higher pages
			// append to it.
			if (page == 1) {
				gifts.clear();
				adapter.notifyDataSetChanged();
			}
			ArrayList<GiftDetail> mlist = info.list;
			// A null or empty page adds nothing to the current list.
			if (mlist != null && !mlist.isEmpty()) {
				gifts.addAll(mlist);
				adapter.notifyDataSetChanged();
			}
		} else {
			// A null parse result leaves the list unchanged and shows the empty state.
			setEmptyVisible(true);
		}
	}

	/**
	 * Stops duplicate page requests: it is set when the scroll handler starts a load, and cleared
	 * by renderGifts or by the delayed runnable.
	 */
	boolean loading;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The count includes the footer row, so with 10 gifts the count is 11 and this fires once
		// position 10, the footer, is visible.
		if (view.getLastVisiblePosition() >= (view.getCount() - 1)) {
			if (ResUtil.isNetworkAvailable()) {
				footerView.setVisibility(View.VISIBLE);
				// When the server reports has_more as 1, the next page is requested once; otherwise
				// the "no more" text appears after a 1000 ms delay.
				if (page >= 1 && hasMore == 1 && !loading) {
					footerProgress.setVisibility(View.VISIBLE);
					loading = true;
					page++;
					reload();
				} else if (!loading) {
					footerProgress.setVisibility(View.VISIBLE);
					ResUtil.postDelayed(new Runnable() {
						@Override
						public void run() {
							footerProgress.setVisibility(View.GONE);
							footerText.setText("没有更多啦!");
							loading = false;
						}
					}, 1000);
				}
			} else {
				ToastUtil.show(MyApplication.getContext(),
						ResUtil.getString(R.string.no_network_icon_description));
			}
		} else {
			// The progress bar is hidden while the end of the list is off screen.
			footerProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the position after the last gift is the footer view
		if (position == gifts.size()) {
		} else {
			Activity ac = getActivity();
			if (ac != null && gifts != null && !gifts.isEmpty()) {
				// Row n maps directly to gifts element n because the list has no header views.
				GiftDetail gift = gifts.get(position);
				HjItemInfo item = new HjItemInfo();
				item.game_id = String.valueOf(gift.game_id);
				Intent intent = new Intent(ac, ReplacFragmentActivity.class);
				// The extras carry the index 1 under "postion" and the item under "1"; these keys
				// are used exactly as spelled.
				intent.putExtra("postion", 1);
				intent.putExtra("1", item);
				ac.startActivity(intent);
			}
		}
	}

}
