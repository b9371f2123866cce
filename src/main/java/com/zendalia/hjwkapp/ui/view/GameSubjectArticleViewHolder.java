/*
 * Builds an article-list section from zhuanqu_list. setData replaces the rows with a first page
 * and returns the root view, and a click on the list footer requests the next page for the stored
 * game id. The request goes through DataManager with an ArticleMoreCallback, which parses the JSON
 * with Gson and posts SUCCESS or FAILURE to GameSubjectArticleHandler. That handler reaches the
 * holder through a weak reference and calls showSuccess, which appends rows, or showFailuce, which
 * hides the footer. mHasMore starts at 0, so footer clicks do nothing until setData sets it; row
 * clicks go to the GameSubjectArticleClick given to the constructor.
 */
package com.zendalia.hjwkapp.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.content.task.DataManager;
import com.zendalia.hjwkapp.content.request.HttpRequest;
import com.zendalia.hjwkapp.mode.ArticleListMoreInfo;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.ui.adapter.ArticleListAdapter;
import com.zendalia.hjwkapp.ui.fragment.IResponseCallback;
import com.zendalia.hjwkapp.ui.weight.NoScrollListView;
import com.zendalia.hjwkapp.ui.weight.PagerManger;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 热门攻略
 */
public class GameSubjectArticleViewHolder extends BaseViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Values of Message.what that GameSubjectArticleHandler switches on.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILURE = 0; 
	private NoScrollListView mListView;
	private TextView mTitle;
	private ArticleListAdapter mAdapter;
	private TextView mListMore;
	private GameSubjectArticleClick mListener;
    /**
     * Inflated by the field initializer, which runs before the constructor body, so initView can
     * already look up its children.
     */
    private View rootView = ViewInflater.inflate(R.layout.zhuanqu_list);
     
    private int page = 1;
    private ArrayList<GameSubjectInfo.ArticleInfo> mList;
    /**
     * 1 means the server has another page; any other value hides the footer and makes footer
     * clicks return early.
     */
    private int mHasMore;
    private View mProgressLayout;
	/** 点击加载更多的底部视图 */
	private View footView;
	private ImageView mFootImage;
	private String mGame_id; 
	/**
	 * Created on the first accepted footer click, before the request is sent, so
	 * ArticleMoreCallback finds it set. It is created on the thread handling the click, so the
	 * show methods run on that thread's looper whichever thread delivers the response.
	 */
	GameSubjectArticleHandler mHandler;

	static class GameSubjectArticleHandler extends Handler {  
        /**
         * Weak, so a message arriving after the holder has been collected is dropped by the null
         * checks below.
         */
        private WeakReference<GameSubjectArticleViewHolder> holderRef;  
        public GameSubjectArticleHandler(GameSubjectArticleViewHolder holder) {  
        	holderRef = new WeakReference<GameSubjectArticleViewHolder>(holder);  
        }  
          
        @Override  
        public void handleMessage(Message msg) {  
            GameSubjectArticleViewHolder holder = holderRef.get();
            switch (msg.what) {  
            case SUCCESS:  
                if (null != holder) {
                	holder.showSuccess((ArticleListMoreInfo)msg.obj);
                }  
                break; 
            case FAILURE:  
                if (null != holder) {
                	holder.showFailuce();
                }  
                break; 
            }
        }  
    }  
	
	public GameSubjectArticleViewHolder(GameSubjectArticleClick listener)
	{
		this.mListener = listener;
		initView();
	}
	
	private void initView()
	{
		mTitle = (TextView) rootView.findViewById(R.id.tv_zhuanqu_list_title);
		mTitle.setText("热门攻略");
		
		mListView = (NoScrollListView) rootView.findViewById(R.id.lv_zhuanqu_list);
		rootView.findViewById(R.id.zhuanqu_line).setVisibility(View.GONE);
		mListMore =   (TextView) rootView.findViewById(R.id.tv_zhuanqu_list_more);
		mListMore.setVisibility(View.GONE);
		
		// The adapter is given this same list, so any change shows after notifyDataSetChanged.
		this.mList = new ArrayList<GameSubjectInfo.ArticleInfo>();
		footView = ViewInflater.inflate( R.layout.article_list_view_foot);
		mFootImage = (ImageView) footView.findViewById(R.id.iv_foot_down);
		mProgressLayout = footView.findViewById(R.id.footer_progress_layout);
		footView.setOnClickListener(this);
		// The footer is added before setAdapter, which ListView requires on API levels below 19.
		mListView.addFooterView(footView);
		mAdapter =  new ArticleListAdapter(mList);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
	}
	
	/**
	 * When checkData rejects the list, nothing changes and the root view is returned as it is.
	 */
	public View setData(ArrayList<GameSubjectInfo.ArticleInfo> list, int hasMore, String gameId) {
		PagerManger.PagerState result = checkData(list);
		if (result.equals(PagerManger.PagerState.STATE_SUCCESS)) {
			mList.clear();
			// the rows start again at page 1
			page = 1;
			this.mHasMore = hasMore;
			if (this.mHasMore != 1) {
				footView.setVisibility(View.GONE);
			} else {
				footView.setVisibility(View.VISIBLE);
			}
			this.mGame_id = gameId;
			mList.addAll(list);
			mAdapter.notifyDataSetChanged();
		}
		
		return rootView;
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener == null || mList == null) {
			return;
		}
		if (mList.isEmpty()) {
			return;
		}
		// position indexes mList directly.
		GameSubjectInfo.ArticleInfo item = mList.get(position);
		mListener.OnSubjectArticleItemClick(item, position);
	}
	
	public static interface GameSubjectArticleClick
	{
		void OnSubjectArticleItemClick(GameSubjectInfo.ArticleInfo item, int position);
	}


	public View getView()
	{
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v != footView) {
			return;
		}
		if (mHasMore != 1) {
			return;
		}
		// Nor while a page is on its way (the spinner shows).
		if (mProgressLayout.getVisibility() == View.VISIBLE) {
			return;
		}
		// Example: setData leaves page at 1, so the first accepted click formats mGame_id and 2
		// into GAME_ARTICLE_LIST_URL.
		page += 1;
		String url = String.format(ApiUrls.GAME_ARTICLE_LIST_URL, mGame_id, page);
		if (mHandler == null) {
			mHandler = new GameSubjectArticleHandler(this);
		}
		// Showing the spinner here is the state the guard above checks, so a second tap before the
		// reply is ignored.
		mFootImage.setVisibility(View.GONE);
		mProgressLayout.setVisibility(View.VISIBLE);
		HttpRequest request = new HttpRequest("GET", url, null, new ArticleMoreCallback(this));
		DataManager.getInstance().execute(request);
	}

	public void showSuccess(ArticleListMoreInfo item) {
		if (item == null) {
			return;
		}
		ArrayList<GameSubjectInfo.ArticleInfo> list = item.list;
		// Returns with the spinner still shown. The callback already turns an empty page into
		// FAILURE, so only a direct caller reaches this branch.
		if (list == null || list.isEmpty()) {
			return;
		}
		mList.addAll(list);
		mHasMore = item.has_more;
		if (mHasMore != 1) {
			footView.setVisibility(View.GONE);
		} else {
			footView.setVisibility(View.VISIBLE);
		}
		// Restoring the arrow and hiding the spinner re-enables footer clicks.
		mFootImage.setVisibility(View.VISIBLE);
		mProgressLayout.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Any failure is treated as the end of the data: the footer is hidden, so no further pages can
	 * be requested, and it holds its arrow again for when setData shows it.
	 */
	public void showFailuce() {
		ToastUtil.showToast(MyApplication.getContext(), "没有更多数据了!");
		footView.setVisibility(View.GONE);
		mFootImage.setVisibility(View.VISIBLE);
		mProgressLayout.setVisibility(View.GONE);
	}

	/**
	 * Hands the next page to mHandler as SUCCESS; an error or an empty page is FAILURE, which
	 * also ends the spinner.
	 */
	static class ArticleMoreCallback implements IResponseCallback {
		private final GameSubjectArticleViewHolder holder;

		ArticleMoreCallback(GameSubjectArticleViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onSuccess(String response) {
			ArticleListMoreInfo info = null;
			try {
				info = new Gson().fromJson(response, ArticleListMoreInfo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Malformed JSON leaves info null and is reported as FAILURE, the same as an empty
			// list.
			if (info == null || info.list == null || info.list.isEmpty()) {
				holder.mHandler.sendEmptyMessage(FAILURE);
			} else {
				holder.mHandler.obtainMessage(SUCCESS, info).sendToTarget();
			}
		}

		@Override
		public void onFailure(String throwMsg) {
			// The error text is dropped, so every failure shows the same toast.
			holder.mHandler.sendEmptyMessage(FAILURE);
		}
	}
}
