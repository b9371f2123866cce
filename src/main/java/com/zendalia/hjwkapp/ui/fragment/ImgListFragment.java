/*
 * Shows a paged grid of image entries and opens the detail screen for a tapped one. setBundle
 * stores the arguments that createContentView later reads for tag, apk type id and game id, so it
 * has to be called first. initViews then builds the grid, its footer and the scroll listener. When
 * the user scrolls to the end and the last response set hasMore to 1, the listener raises page and
 * calls reload. parseImgList turns the JSON into an ImgListBean, and showImgList replaces the list
 * on page 1 and appends on later pages.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.mode.ImgListBean;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zendalia.hjwkapp.ui.adapter.ImgListAdapter;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Image grid with 3 columns that loads 12 items per page. The URL comes from getUrl, and the
 * parsed response arrives through showData.
 */
public class ImgListFragment extends AbsNetFragment implements ImgListAdapter.OnImgItemClickListener,MaterialRefreshListener {

	private View rootView;
	private Bundle arguments;
	private String tag;
	private RecyclerView recyclerView;
	private ArrayList<ImgListBean.ImgItme> items;
	private ImgListAdapter adapter;
	private MaterialRefreshLayout refreshLayout;
	 private static final int PAGE_SIZE = 12;
	 /**
	  * Current page, starting at 1. In this class only the scroll listener changes it, adding one
	  * for each load-more.
	  */
	 int page = 1;
	 /**
	  * Holds 1 when the last response reported another page. It starts at 0, so no load-more can
	  * fire before the first response arrives.
	  */
	 int hasMore;
	 View footerView;
	 TextView moreText;
	 ProgressBar progressBar;
	private String apkTypeId;
	private String gameId;
	/**
	 * Set when a load-more is posted and cleared by showImgList, whether or not the response held
	 * data.
	 */
	boolean loadingMore;

    @Override
    protected Object parseResponse(String resp) {
        return parseImgList(resp);
    }
    
    @Override
    protected void showData(Object obj) {
        showImgList((ImgListBean) obj);
    }
    
	@Override
	protected View createContentView() {
		try {
			Log.e("Main", "进来了ImgListFragment");
			// Inflated with no parent, so the root element's layout params from the XML are not
			// resolved against a container.
			rootView = View.inflate(MyApplication.getContext(), R.layout.imglist_fragment_layout, null);
			if (this.arguments != null) {
				this.tag = this.arguments.getString("tag");
				Log.e("Main", "mTag = " + tag);
				this.apkTypeId = this.arguments.getString("apk_type_id");
				Log.e("Main", "mApkTypeId = " + apkTypeId);
				this.gameId = this.arguments.getString("game_id");
			}
			initViews();
		} catch (Exception e) {
			Log.e("Main", "ImgListFragment异常了");
			TextView contentView = new TextView(MyApplication.getContext());
			return contentView;
		}
		return rootView;
	}

	private void initViews() {
		refreshLayout =  (MaterialRefreshLayout) rootView.findViewById(R.id.rlv_img_list);
		refreshLayout.setCusstomStyle(true);
		footerView = ViewInflater.inflate(R.layout.listview_footer);
		moreText = (TextView) footerView.findViewById(R.id.text_more);
		progressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
		
		refreshLayout.setMaterialRefreshListener(this);
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.img_gridview);
		items = new ArrayList<ImgListBean.ImgItme>();
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ImgListAdapter(items,this);
		adapter.setFooterView(footerView);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			   @Override
			   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

			    if (newState == RecyclerView.SCROLL_STATE_IDLE) { //SCROLL_STATE_IDLE是当屏幕停止滚动时
			     // The cast holds because GridLayoutManager extends LinearLayoutManager, so the
			     // 3-column grid reports its last visible adapter position this way. Example: if
			     // getItemCount is 13 and position 12 is visible, 12 + 1 >= 13 passes.
			     LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
			     int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			     // More items load only when the last adapter position is visible, no load is
			     // already posted, the adapter has a footer and the server reported another page.
			     // loadingMore stops repeated idle events from posting several loads until the
			     // page has arrived.
			     if (lastVisibleItem + 1 >= adapter.getItemCount() && !loadingMore && adapter.hasFooterView() && hasMore == 1) {
			      loadingMore = true;
			      // The footer spinner and page request run 200 ms after the scroll settles. page
			      // is raised inside the runnable, so getUrl sees the new number only when reload
			      // runs.
			      ResUtil.postDelayed(new Runnable() {
			       @Override
			       public void run() {
			    	   progressBar.setVisibility(View.VISIBLE);
			    	   page++;
						reload();
			       }
			      }, 200);

			     }
			    }

			   }

			   @Override
			   public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			   }
			  });
	}

	@Override
	protected String getUrl() {
		// The values fill the ARTICLE_LIST_URL format in this order. For example, after one
		// load-more the page is 2 and the size is 12.
		return String.format(ApiUrls.ARTICLE_LIST_URL, gameId, apkTypeId, tag, page, PAGE_SIZE);
	}

     protected ImgListBean parseImgList(String resp) {
    	 // Gson maps the whole response onto ImgListBean, and malformed JSON makes fromJson throw
    	 // here.
    	 ImgListBean parseObject = new Gson().fromJson(resp, ImgListBean.class);
    	 return parseObject;
     }
     
	protected void showImgList(ImgListBean data) {
		// The flag and spinner are reset before the null checks, so a null result still frees the
		// next load-more.
		loadingMore = false;
		if (progressBar != null) progressBar.setVisibility(View.GONE);
		if (adapter == null || data == null) {
			return;
		}
		hasMore = data.getHas_more();
		// On page 1 the old items are dropped, so a first load replaces the list while later pages
		// append.
		if (page == 1) {
			if (items != null) items.clear();
		}
		// An empty list turns on the empty view. Rows from earlier pages stay, and the adapter is
		// not notified.
		if (data.getList() == null || data.getList().size() == 0) {
        setEmptyVisible(true);
		} else {
			if (items != null) items.addAll(data.getList());
			if (adapter != null) adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected HashMap<String, String> getParams() {
		return null;
	}
	
	@Override
	public void setEmptyVisible(boolean isWifiCondition) {
		super.setEmptyVisible(isWifiCondition);
	}
		
	@Override
	public void setBundle(Bundle bundle) {
		this.arguments = bundle;
	}

	@Override
	public void onfinish() {
	}

	@Override
	public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
	}

	@Override
	public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
		// Pulling up at the end only shows a fixed toast, because paging here runs through the
		// scroll listener.
		ToastUtil.showToast(MyApplication.getContext(), "到底了");
	}

	@Override
	public void onImageItemClick(ImgListBean.ImgItme mData, int position) {
		Activity ram = getActivity();
		if (ram == null || mData == null) {
			return;
		}
		Intent it = new Intent(ram, DetailActivity.class);
		// The detail screen gets the title as both page and article name, the item's detail id and
		// ctime, and fixed is_url and from values.
		HjSaveArticleInfo info = new HjSaveArticleInfo();
		info.setPageName(mData.getTitle());
		info.setArticleName(mData.getTitle());
		info.setId(mData.getDetail_id());
		info.setIs_url("0");
		info.setFrom("17");
		info.setCtime(mData.getCtime());
		it.putExtra("info", info);
		ram.startActivity(it);
	}

	@Override
	  public void onDestroy() {
	    super.onDestroy();
	    // Clearing and nulling the list and adapter makes showImgList return early if a response
	    // lands after destruction.
	    if (items != null) {
			items.clear();
			items = null;
		}
	    adapter = null;
	    refreshLayout = null;
	    recyclerView = null;
	  }

}
