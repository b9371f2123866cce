/*
 * Gives the RecyclerView one cell more than the games list has, and sends every tap to the
 * listener passed at construction along with the cell's game and its position.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 专区的游戏: one cell per game (icon and name), then a "更多" cell; a tap on it reports a null
 * game at the position after the last game.
 */
public class ZhuanQuAdapter extends RecyclerView.Adapter<ZhuanQuAdapter.GameHolder> {

	public interface OnItemClickListener {
		void onClick(HjItemInfo data, int pos);
	}

	/**
	 * Held by reference; the extra cell always comes after its last element, so an empty list
	 * yields only the "更多" cell.
	 */
	private final ArrayList<HjItemInfo> mList;
	private final OnItemClickListener mListener;

	public ZhuanQuAdapter(ArrayList<HjItemInfo> list, OnItemClickListener listener) {
		mList = list;
		mListener = listener;
	}

	@Override
	public GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new GameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.zhuanqu_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final GameHolder holder, int position) {
		// Any position at or past the list size maps to null, which is how the trailing cell is
		// told apart; with 4 games, position 4 is the "更多" cell.
		final HjItemInfo item = position < mList.size() ? mList.get(position) : null;
		holder.title.setText(item == null ? "更多" : item.title);
		// For the null game, Glide gets a null model and shows default_icon, the error drawable.
		Glide.with(holder.itemView.getContext()).load(item == null ? null : item.icon)
				.placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(holder.icon);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAdapterPosition is read at tap time, so it reflects moves made since binding.
				mListener.onClick(item, holder.getAdapterPosition());
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size() + 1;
	}

	static class GameHolder extends RecyclerView.ViewHolder {
		final ImageView icon;
		final TextView title;

		GameHolder(View view) {
			super(view);
			icon = (ImageView) view.findViewById(R.id.iv_zhuanqu_item_icon);
			title = (TextView) view.findViewById(R.id.tv_zhuanqu_item_title);
		}
	}
}
