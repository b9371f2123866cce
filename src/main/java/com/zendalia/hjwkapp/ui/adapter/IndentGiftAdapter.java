/*
 * Binds each gift or order row from the list held by BaseListAdapter, reusing a recycled row view
 * when one is offered and filling its title, code, end date and icon on every call.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.IndentGiftInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * The user's gifts (type 0) or orders (type 1), each with its code and the day it ends.
 */
public class IndentGiftAdapter extends BaseListAdapter<IndentGiftInfo.IntentGift> {

    private final Activity activity;

    public IndentGiftAdapter(ArrayList<IndentGiftInfo.IntentGift> gifts, int giftType, Activity activity) {
        super(gifts);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView still shows the previous row's values, so every field below is
        // overwritten, not only filled when the view is new.
        View view = convertView != null ? convertView : ViewInflater.inflate(R.layout.indent_gift_item);
        IndentGiftInfo.IntentGift gift = getItem(position);
        ((TextView) view.findViewById(R.id.tv_indent_gift_title)).setText(gift.title);
        ((TextView) view.findViewById(R.id.tv_indent_gift_code))
                .setText(activity.getString(R.string.indent_gift_code, gift.gift_code));
        ((TextView) view.findViewById(R.id.tv_indent_gift_end_date))
                .setText(activity.getString(R.string.indent_gift_end_date, gift.end_date));
        // Glide.with(activity) ties the icon load to the activity's lifecycle; default_icon shows
        // while loading and again if the load fails.
        Glide.with(activity).load(gift.icon).placeholder(R.drawable.default_icon).error(R.drawable.default_icon)
                .into((ImageView) view.findViewById(R.id.iv_indent_gift_icon));
        return view;
    }
}
