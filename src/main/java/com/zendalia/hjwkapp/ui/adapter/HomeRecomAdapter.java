package com.zendalia.hjwkapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.CmsItemInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.List;

/**
 * 首页推荐和资讯的列表: recommended items (HjItemInfo, a video when redirect_type is 5) and news
 * (CmsItemInfo, a gallery when module_type is "gallery"), each a picture, a title and a line of
 * source and date. List style 1 (大图样式, a typed list's answer may ask for it) puts a wide picture
 * over the title.
 */
public class HomeRecomAdapter extends BaseListAdapter<Object> {

	private int mListStyle;

	public HomeRecomAdapter(List<?> list) {
		super(list);
	}

	public void setListStyle(int listStyle) {
		mListStyle = listStyle;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mListStyle == 1 ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: ViewInflater.inflate(mListStyle == 1 ? R.layout.list_info_big_item : R.layout.home_recom_item);
		Object item = getItem(position);
		String image;
		String title;
		String info;
		if (item instanceof HjItemInfo) {
			HjItemInfo hjItem = (HjItemInfo) item;
			image = hjItem.img;
			title = hjItem.title;
			info = (hjItem.redirect_type == 5 ? "视频 · " : "") + (hjItem.source == null ? "" : hjItem.source + " · ")
					+ date(hjItem.mtime);
		} else {
			CmsItemInfo cmsItem = (CmsItemInfo) item;
			image = cmsItem.thumb_image_list.isEmpty() ? null : cmsItem.thumb_image_list.get(0);
			title = cmsItem.title;
			info = ("gallery".equals(cmsItem.module_type) ? "图集 · " : "") + date(cmsItem.mtime);
		}
		((TextView) view.findViewById(R.id.tv_home_recom_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_home_recom_info)).setText(info);
		Glide.with(parent.getContext()).load(image).placeholder(R.drawable.default_icon)
				.error(R.drawable.default_icon).into((ImageView) view.findViewById(R.id.iv_home_recom_image));
		return view;
	}
}
