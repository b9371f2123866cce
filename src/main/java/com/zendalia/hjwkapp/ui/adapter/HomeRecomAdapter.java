package com.zendalia.hjwkapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.CmsItemInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 首页推荐和资讯的列表: recommended items (HjItemInfo, a video when redirect_type is 5) and news
 * (CmsItemInfo, a gallery when module_type is "gallery"), each a picture, a title and a line of
 * source and date.
 */
public class HomeRecomAdapter extends BaseAdapter {

	private final List<?> mList;

	public HomeRecomAdapter(List<?> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.home_recom_item);
		Object item = mList.get(position);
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

	/** The date of a time in seconds. */
	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
	}
}
