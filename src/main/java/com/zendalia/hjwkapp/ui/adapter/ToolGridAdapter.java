/*
 * Shows two lists as one grid: positions run through the tools first and continue into the
 * databases, and each cell shows the item's title and its Glide-loaded icon.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 辅助工具网格: the tools of a game first, then its databases, each an icon with its title.
 */
public class ToolGridAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Both lists are kept by reference and must be non-null, since getCount reads their sizes
     * directly.
     */
    private final ArrayList<HjItemInfo> tools;
    private final ArrayList<HjItemInfo> databases;

    public ToolGridAdapter(Activity activity, ArrayList<HjItemInfo> tools, ArrayList<HjItemInfo> databases, String tag) {
        this.activity = activity;
        this.tools = tools;
        this.databases = databases;
    }

    @Override
    public int getCount() {
        return tools.size() + databases.size();
    }

    @Override
    public HjItemInfo getItem(int position) {
        // A position past the tools is shifted down by their count: with 3 tools and 2 databases,
        // position 4 is databases.get(1).
        return position < tools.size() ? tools.get(position) : databases.get(position - tools.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled one is refilled below.
        if (convertView == null) {
            convertView = ViewInflater.inflate(R.layout.item_tool_grid);
        }
        HjItemInfo item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_tool_title)).setText(item.title);
        // default_icon covers both loading and a failed load.
        Glide.with(activity).load(item.icon).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into((ImageView) convertView.findViewById(R.id.iv_tool_icon));
        return convertView;
    }
}
