/*
 * Feeds a RecyclerView one cell per image item and, when a footer view is set, one more cell at
 * the end that holds that footer. The footer sits at position items.size() and has view type 1;
 * item cells have type 0. Each bind of an item cell sets its title, loads its image with Glide and
 * sets its click handler.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.ImgListBean;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 图片列表: a cell per item, its picture over its title, and the footer view (if one is set)
 * after the last cell. A tap on a cell goes to the listener.
 */
public class ImgListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public interface OnImgItemClickListener {
		void onImageItemClick(ImgListBean.ImgItme item, int position);
	}

	private static final int TYPE_FOOTER = 1;

	private final ArrayList<ImgListBean.ImgItme> items;
	private final OnImgItemClickListener listener;
	private View footerView;

	public ImgListAdapter(ArrayList<ImgListBean.ImgItme> items, OnImgItemClickListener listener) {
		this.items = items;
		this.listener = listener;
	}

	public void setFooterView(View footerView) {
		this.footerView = footerView;
	}

	public boolean hasFooterView() {
		return footerView != null;
	}

	@Override
	public int getItemCount() {
		// Ten items and a footer give 11 cells; ten items without a footer give 10.
		return items.size() + (hasFooterView() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Position items.size() is one past the last item, so it is the footer's place; without a
		// footer it is never asked for.
		return position == items.size() ? TYPE_FOOTER : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The footer holder wraps the footer View set on the adapter; item cells are inflated from
		// the item layout.
		return new RecyclerView.ViewHolder(viewType == TYPE_FOOTER ? footerView : ViewInflater.inflate(R.layout.img_list_item)) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The footer cell has nothing to bind.
		if (position == items.size()) {
			return;
		}
		final ImgListBean.ImgItme item = items.get(position);
		((TextView) holder.itemView.findViewById(R.id.tv_img_list_title)).setText(item.getTitle());
		Glide.with(holder.itemView.getContext()).load(item.getImg()).placeholder(R.drawable.default_icon)
				.error(R.drawable.default_icon).into((ImageView) holder.itemView.findViewById(R.id.iv_img_list_image));
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position passed on is the one captured when the cell was bound.
				listener.onImageItemClick(item, position);
			}
		});
	}
}
