/*
 * Shows a game's gifts as rows (icon, title, content), but getCount limits them to the first
 * showCount, so the list view only asks for those positions.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 专区礼包: the game's gifts (icon, title, content), of which only the first showCount are shown;
 * it starts collapsed at one.
 */
public class GiftListAdapter extends BaseListAdapter<GameSubjectInfo.GiftInfo> {

    /**
     * Starts with one gift shown; a larger value expands the list.
     */
    private int showCount = 1;

    public GiftListAdapter(ArrayList<GameSubjectInfo.GiftInfo> gifts) {
        super(gifts);
    }

    /**
     * Takes effect when the caller next calls notifyDataSetChanged; a value above the list size is
     * capped in getCount.
     */
    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    @Override
    public int getCount() {
        // With showCount 1 and five gifts there is one row; with showCount 10 and three gifts,
        // three rows; an empty list gives none.
        return Math.min(showCount, mList.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewInflater.inflate(R.layout.gift_list_item);
        }
        GameSubjectInfo.GiftInfo gift = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_gift_item_title)).setText(gift.title);
        ((TextView) convertView.findViewById(R.id.tv_gift_item_content)).setText(gift.content);
        Glide.with(parent.getContext()).load(gift.icon).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into((ImageView) convertView.findViewById(R.id.iv_gift_item_icon));
        return convertView;
    }
}
