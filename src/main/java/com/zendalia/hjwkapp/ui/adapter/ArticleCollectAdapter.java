package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.db.CollectDao;
import com.zendalia.hjwkapp.ui.view.SwipeListView;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 收藏的文章或视频 (collectType 0 or 1): a row shows the picture, the title and the date; slid
 * open it shows 置顶, which collects the row again as the newest and moves it to the top, and 删除,
 * which takes it out of the favourites. The listener then updates the page.
 */
public class ArticleCollectAdapter extends BaseListAdapter<HjSaveArticleInfo> {

	public interface IActionCallback {
		void onStickClicked(int position);

		void onDeleteClicked(int position);

		void onEmpty();
	}

	private final int mRightViewWidth;
	private final Activity mActivity;
	private final int mCollectType;
	private IActionCallback mListener;

	public ArticleCollectAdapter(int rightViewWidth, ArrayList<HjSaveArticleInfo> list, Activity activity, int collectType) {
		super(list);
		mRightViewWidth = rightViewWidth;
		mActivity = activity;
		mCollectType = collectType;
	}

	public void setActionListener(IActionCallback listener) {
		mListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.article_collect_item);
		final HjSaveArticleInfo info = getItem(position);
		view.scrollTo(0, 0);
		((TextView) view.findViewById(R.id.tv_collect_title)).setText(info.getArticleName());
		((TextView) view.findViewById(R.id.tv_collect_time)).setText(date(info.getCtime()));
		Glide.with(mActivity).load(info.image_url).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
				.into((ImageView) view.findViewById(R.id.iv_collect_image));
		view.findViewById(R.id.ll_collect_actions).getLayoutParams().width = mRightViewWidth;
		view.findViewById(R.id.tv_collect_stick).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectDao.getInstance(mActivity).insert(info);
				Collections.rotate(mList.subList(0, position + 1), 1);// the row moves to the top
				notifyDataSetChanged();
				mListener.onStickClicked(position);
			}
		});
		view.findViewById(R.id.tv_collect_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SwipeListView) parent).closeOpenedItems();
				CollectDao.getInstance(mActivity).delete(info.getId(), mCollectType);
				mListener.onDeleteClicked(position);
			}
		});
		return view;
	}
}
