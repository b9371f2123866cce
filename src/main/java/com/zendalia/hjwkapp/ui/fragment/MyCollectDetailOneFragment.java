/*
 * Lists the user's collected games page by page. GameLoader, run through DataManager, asks
 * CollectManager for a page, counts all collects once, and posts the result to CollectHandler. The
 * handler either appends the games to the shared games list or shows the empty view. The outer
 * ListView has one row from CollectAdapter, which holds a SwipeListView backed by GameListAdapter
 * over that list, plus a progress footer. Scrolling to the end increases page and loads again
 * while hasMore is 1 and no load is in flight; loader and handler reach the fragment only through
 * weak references.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.task.DataManager;
import com.zendalia.hjwkapp.mode.GameInfo;
import com.zendalia.hjwkapp.ui.adapter.GameListAdapter;
import com.zendalia.hjwkapp.ui.manager.CollectManager;
import com.zendalia.hjwkapp.ui.view.SwipeListView;
import com.zendalia.hjwkapp.ui.view.SwipeListViewListener;
import com.zenterix.wk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCollectDetailOneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

	private View rootView;
	/**
	 * Filled by setBundle, which must run before onCreateView for collectType to be read.
	 */
	private Bundle arguments;
	private String collectType;
	private ListView listView;
	private LinearLayout emptyView;
	private CollectHandler collectHandler;
	private View footerView;
	ProgressBar footerProgress;
	/**
	 * page counts requests from 0; hasMore is 1 while fewer games are listed than totalCount,
	 * otherwise 0.
	 */
	private int page = 0, hasMore = 0;
	/** True while a further page is on its way. */
	private boolean loading;
	private int totalCount;
	private boolean totalLoaded;
	SwipeListView swipeListView;
	ArrayList<GameInfo> games = new ArrayList<GameInfo>();
	GameListAdapter adapter;
	private View listContainer;
	private int pageSize;
	private int firstIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (arguments != null) {
			collectType = arguments.getString("collect_type");
		}
		if(rootView == null){
			rootView = ViewInflater.inflate(R.layout.my_collect_detail_fragment); 
			initViews();
			loadGames();
		}else{
			ResUtil.removeFromParent(rootView);
		}
		return rootView;

	}

	private void initViews() {
		collectHandler = new CollectHandler(this);
		listView = (ListView) rootView.findViewById(R.id.collect_refresh_list_view);
		emptyView = (LinearLayout) rootView.findViewById(R.id.ll_my_collect_none);
		footerView = ViewInflater.inflate(R.layout.listview_footer);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
		listView.setOnScrollListener(this);
		// addFooterView comes before setAdapter, as older Android versions require.
		listView.addFooterView(footerView);
		CollectAdapter collectAdapter = new CollectAdapter();
		listView.setAdapter(collectAdapter);
	}

	@Override
	public void setBundle(Bundle args) {
		super.setBundle(args);
		this.arguments = args;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so with one content row plus the footer the count is 2,
		// and the check passes once position 1 is visible.
		if (view.getLastVisiblePosition() >= view.getCount() - 1) {
			footerView.setVisibility(View.VISIBLE);
			footerProgress.setVisibility(View.VISIBLE);
			// The loading flag stops a second request for the next page; CollectHandler clears it
			// when the result arrives.
			if (page >= 0 && hasMore == 1) {
				if (!loading) {
					loading = true;
					page = page + 1;
					loadGames();
				}
			} else {
				// With nothing more to load, the footer is removed after 1000 ms rather than at
				// once.
				ResUtil.postDelayed(new Runnable() {
					public void run() {
						footerProgress.setVisibility(View.INVISIBLE);
						listView.removeFooterView(footerView);
					}
				}, 1000);
			}
		} else {
			footerProgress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onRefresh() {
	}

	private void loadGames() {
		DataManager.getInstance().execute(new GameLoader(this));
	}
	protected void onGamesLoaded(ArrayList<GameInfo> gameInfos) {
		if (gameInfos == null || gameInfos.isEmpty()) {
			showEmpty();
		} else {
			showList();
			// games exists before the row is laid out, so data may arrive first; the adapter
			// then shows it.
			games.addAll(gameInfos);
			// For example, totalCount 25 gives hasMore 1 after 10 and 20 games, and 0 once all 25
			// are listed.
			hasMore = games.size() < totalCount ? 1 : 0;
			if(adapter!= null){
				adapter.notifyDataSetChanged();
			}
		}
	}
	private void showList() {
		// Each view is null-checked because swipeListView exists only after CollectAdapter.getView
		// has run.
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
		}
		if (swipeListView != null) {
			swipeListView.setVisibility(View.VISIBLE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}
	private void showEmpty() {
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		if (swipeListView != null) {
			swipeListView.setVisibility(View.GONE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops queued results so none reach the fragment after its view is destroyed.
		collectHandler.removeCallbacksAndMessages(null);
	}

	private static class CollectHandler extends Handler {
		WeakReference<MyCollectDetailOneFragment> fragmentRef; 
		public CollectHandler(MyCollectDetailOneFragment fragment) {
			fragmentRef = new WeakReference<MyCollectDetailOneFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			// Every message is treated as a load result; msg.what is not checked.
			ArrayList<GameInfo> gameInfos = (ArrayList<GameInfo>) msg.obj;
			MyCollectDetailOneFragment fragment = fragmentRef.get();
			if(fragment == null){
				return;
			}
			// Cleared before any branch so the next scroll to the end can request again.
			fragment.loading = false;
			if(gameInfos == null || gameInfos.isEmpty()){
				// An empty first page means there are no collects; an empty later page only shows
				// a "no more data" toast.
				if(fragment.page == 0){
					if(fragment != null){
						fragment.showEmpty();
					}
				}else{
					ToastUtil.show(MyApplication.getContext(), "没有更多数据了");
				}
			}else{
				if(fragment != null){
					fragment.onGamesLoaded(gameInfos);
				}
			}
		}
	}

	private static class GameLoader implements Runnable {
		WeakReference<MyCollectDetailOneFragment> fragmentRef; 
		public GameLoader(MyCollectDetailOneFragment fragment) {
			fragmentRef = new WeakReference<MyCollectDetailOneFragment>(fragment);
		}
		@Override
		public void run() {
			MyCollectDetailOneFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// Passes the current page and a page size of 10 to getCollects.
				ArrayList<GameInfo> games = CollectManager.getInstance(MyApplication.getContext()).getCollects(fragment.page, 10);
				// The total is read once per fragment instance through getAllCollects and is not
				// updated after that.
				if(!fragment.totalLoaded){
					fragment.totalCount = CollectManager.getInstance(MyApplication.getContext()).getAllCollects().size();
					fragment.totalLoaded = true;
				}
				Message msg = Message.obtain();
				msg.obj = games;
				fragment.collectHandler.sendMessage(msg);
			}
		}
	}
	/*
	 * 单项列表，内部放置可侧滑的收藏列表
	 */
	class CollectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Always one row, because the whole collect list lives inside the single
			// SwipeListView.
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(listContainer == null){
				// The container and inner adapter are built once and kept in fields; later calls
				// return the same view and only refresh the inner adapter.
				listContainer = View.inflate(MyApplication.getContext(), R.layout.fragment_collect_detail,null);
				swipeListView=(SwipeListView)listContainer.findViewById(R.id.slv_collect_details);
				
				//去除点击样式
				swipeListView.setSelector(android.R.color.transparent);
				
				swipeListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the item click on to the row view, so the row's own click
						// listener handles it.
						view.performClick();
						
					}
				});
				
				// The adapter is given the swipe list's right view width and the games list that
				// onGamesLoaded appends to.
				adapter=new GameListAdapter(swipeListView.getRightViewWidth(),games,getActivity());
				swipeListView.setAdapter(adapter);
				// Every swipe callback is empty, so swipe events cause no action here.
				adapter.setSwipeListener(new SwipeListViewListener(){

					@Override
					public void onStartOpen(int position, int action,
							boolean right) {
					}

					@Override
					public void onStartClose(int position, boolean right) {
					}

					@Override
					public void onOpened(int position, boolean toRight) {
					}

					@Override
					public void onClosed(int position, boolean fromRight) {
					}

					@Override
					public void onListChanged() {

					}

					@Override
					public void onMove(int position, float x) {
					}});
			}else{
				if(adapter!= null){
					adapter.notifyDataSetChanged();
				}
			}
			return listContainer;
		}
	}
}
