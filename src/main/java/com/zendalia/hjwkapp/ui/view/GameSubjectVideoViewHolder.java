/*
 * Shows a game's videos under a fixed title as a non-scrolling list with a tap-to-load-more
 * footer, and reports row taps to a GameSubjectVideoClick listener. setData loads the first page
 * and sets the footer from has_more. A footer tap raises page and sends a GET through DataManager.
 * VideoListCallback parses the reply with Gson and posts SUCCESS or FAILURE to HolderHandler,
 * which calls showSuccess or showFailuce on the holder. mList is shared by the adapter and the
 * item-click handler, so each change to it is followed by notifyDataSetChanged. The footer does
 * nothing until setData has stored the game id and a has_more of 1.
 */
package com.zendalia.hjwkapp.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.task.DataManager;
import com.zendalia.hjwkapp.content.request.HttpRequest;
import com.zendalia.hjwkapp.mode.GameSubjectInfo.VideoInfo;
import com.zendalia.hjwkapp.mode.VideoListMoreInfo;
import com.zendalia.hjwkapp.ui.adapter.VideoListAdapter;
import com.zendalia.hjwkapp.ui.fragment.IResponseCallback;
import com.zendalia.hjwkapp.ui.weight.NoScrollListView;
import com.zendalia.hjwkapp.ui.weight.PagerManger.PagerState;
import com.zenterix.wk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameSubjectVideoViewHolder extends BaseViewHolder implements
		OnClickListener, OnItemClickListener {

	private View rootView;
	private TextView mTitle;
	private NoScrollListView mListView;
	private TextView mListMore;
	private GameSubjectVideoClick mListener;
	private VideoListAdapter mAdapter;

	private ArrayList<VideoInfo> mList;
	private View footView;

	/**
	 * Number of the last page requested; setData resets it to 1, and each accepted footer tap
	 * raises it before building the URL.
	 */
	private int page = 1;

	private ImageView mFootImage;
	private View mProgressLayout;
	/**
	 * A value of 1 means the server reported more pages; it starts at 0, so footer taps are
	 * ignored until setData or showSuccess sets it.
	 */
	private int mHasMore;

	/**
	 * Created on the first footer tap, on the thread handling that tap, so the view updates in
	 * showSuccess and showFailuce run on that thread whichever thread the callback uses.
	 */
	HolderHandler mHandler;

	private String mGame_id;

	/**
	 * Message what codes that VideoListCallback posts and HolderHandler switches on.
	 */
	public final static int SUCCESS = 1;
	public final static int FAILURE = 0;

	/**
	 * The layout is inflated once here, and the same rootView is returned by every setData call.
	 */
	public GameSubjectVideoViewHolder(GameSubjectVideoClick listener) {
		mListener = listener;
		rootView = ViewInflater.inflate(R.layout.zhuanqu_list);
		initView();
	}

	private void initView() {
		mTitle = (TextView) rootView
				.findViewById(R.id.tv_zhuanqu_list_title);
		mTitle.setText("热门视频");

		mListView = (NoScrollListView) rootView
				.findViewById(R.id.lv_zhuanqu_list);

		// The divider line and the "more" link from the shared layout are hidden; paging is done
		// through the footer instead.
		rootView.findViewById(R.id.zhuanqu_line).setVisibility(View.GONE);
		mListMore = (TextView) rootView
				.findViewById(R.id.tv_zhuanqu_list_more);
		mListMore.setVisibility(View.GONE);

		mList = new ArrayList<VideoInfo>();
		footView = ViewInflater.inflate(R.layout.article_list_view_foot);
		mFootImage = (ImageView) footView.findViewById(R.id.iv_foot_down);
		mProgressLayout = footView.findViewById(R.id.footer_progress_layout);
		footView.setOnClickListener(this);
		mListView.addFooterView(footView);
		mAdapter = new VideoListAdapter(mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	public View setData(ArrayList<VideoInfo> listObj, int has_more,
			String game_id) {
		PagerState state = checkData(listObj);
		if (!state.equals(PagerState.STATE_SUCCESS)) {
			return rootView;
		}
		// Replaces rather than appends, so another setData call shows only the new first page, and
		// the footer asks for page 2 again.
		mList.clear();
		page = 1;
		mHasMore = has_more;
		// Only has_more equal to 1 keeps the footer; any other value, for example 0, hides it, and
		// onClick then sends no request.
		if (mHasMore != 1) {
			footView.setVisibility(View.GONE);
		} else {
			footView.setVisibility(View.VISIBLE);
		}
		mGame_id = game_id;
		mList.addAll(listObj);
		mAdapter.notifyDataSetChanged();
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v == footView) {
			// not while a page is on its way (the spinner shows)
			if (mHasMore == 1 && mProgressLayout.getVisibility() != View.VISIBLE) {
				page++;
				// With page at 1 after setData, the first accepted tap asks for page 2 and the
				// next for page 3; String.format fills GAME_VIDEO_LIST_URL with mGame_id and then
				// page.
				String url = String.format(ApiUrls.GAME_VIDEO_LIST_URL, mGame_id, page);
				// The handler must exist before execute runs, because VideoListCallback posts to
				// holder.mHandler without a null check.
				if (mHandler == null) {
					mHandler = new HolderHandler(this);
				}
				mFootImage.setVisibility(View.GONE);
				mProgressLayout.setVisibility(View.VISIBLE);
				DataManager.getInstance().execute(
						new HttpRequest("GET", url, null, new VideoListCallback(
								GameSubjectVideoViewHolder.this)));
			}
		}
	}

	/**
	 * Appends a loaded page and sets the footer again from that page's has_more. A null or empty
	 * page changes nothing here, since VideoListCallback reports such pages as FAILURE.
	 */
	public void showSuccess(VideoListMoreInfo info) {
		if (info != null) {
			ArrayList<VideoInfo> list = info.list;
			if (list != null) {
				if (!list.isEmpty()) {
					mList.addAll(list);
					mHasMore = info.has_more;
					if (mHasMore != 1) {
						footView.setVisibility(View.GONE);
					} else {
						footView.setVisibility(View.VISIBLE);
					}
					// Restoring the arrow and hiding the spinner lets onClick accept the next
					// footer tap.
					mFootImage.setVisibility(View.VISIBLE);
					mProgressLayout.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Hides the footer, so no further pages can be requested until setData shows it again, with
	 * its arrow.
	 */
	public void showFailuce() {
		ToastUtil.showToast(MyApplication.getContext(), "没有更多数据了!");
		footView.setVisibility(View.GONE);
		mFootImage.setVisibility(View.VISIBLE);
		mProgressLayout.setVisibility(View.GONE);
	}

	/**
	 * Holds the view holder only weakly; if it has been collected when a message arrives, the
	 * message is dropped.
	 */
	static class HolderHandler extends Handler {
		private WeakReference<GameSubjectVideoViewHolder> holderRef;

		public HolderHandler(GameSubjectVideoViewHolder holder) {
			holderRef = new WeakReference<GameSubjectVideoViewHolder>(holder);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				GameSubjectVideoViewHolder holder = holderRef.get();
				if (holder != null) {
					holder.showSuccess((VideoListMoreInfo) msg.obj);
				}
				break;
			case FAILURE:
				holder = holderRef.get();
				if (holder != null) {
					holder.showFailuce();
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mListener != null) {
			if (mList != null) {
				if (!mList.isEmpty()) {
					// The position indexes mList, the list handed to the adapter when it was
					// created.
					VideoInfo info = mList.get(position);
					mListener.OnSubjectVideoItemClick(info, position);
				}
			}
		}
	}

	public interface GameSubjectVideoClick {
		public void OnSubjectVideoItemClick(VideoInfo info, int position);
	}

	/**
	 * Hands the next page to mHandler as SUCCESS; an error or an empty page is FAILURE, which
	 * also ends the spinner.
	 */
	static class VideoListCallback implements IResponseCallback {
		private final GameSubjectVideoViewHolder holder;

		VideoListCallback(GameSubjectVideoViewHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onSuccess(String response) {
			VideoListMoreInfo info = null;
			try {
				// A malformed reply is caught here and leaves info null, which is then reported as
				// FAILURE.
				info = new Gson().fromJson(response, VideoListMoreInfo.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (info == null || info.list == null || info.list.isEmpty()) {
				// mHandler was set in onClick before this request was sent, so it is not null
				// here.
				holder.mHandler.sendEmptyMessage(FAILURE);
			} else {
				holder.mHandler.obtainMessage(SUCCESS, info).sendToTarget();
			}
		}

		@Override
		public void onFailure(String throwMsg) {
			holder.mHandler.sendEmptyMessage(FAILURE);
		}
	}

}
