/*
 * Fills one row per video held by BaseListAdapter, reusing recycled rows; the date text comes from
 * the inherited date(ctime), and the duration is split into minutes and seconds.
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
 * 攻略视频: a game's videos (preview, duration, title, source, date), in the game zone and on the
 * strategy video list.
 */
public class VideoListAdapter extends BaseListAdapter<GameSubjectInfo.VideoInfo> {

    public VideoListAdapter(ArrayList<GameSubjectInfo.VideoInfo> videos) {
        super(videos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated; a recycled one keeps its old content until every field
        // below is reset.
        if (convertView == null) {
            convertView = ViewInflater.inflate(R.layout.video_list_item);
        }
        // The duration prints as minutes:seconds with no hour part: 125 gives "02:05" and 3725
        // gives "62:05".
        GameSubjectInfo.VideoInfo video = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_video_item_title)).setText(video.title);
        ((TextView) convertView.findViewById(R.id.tv_video_item_source)).setText(video.source);
        ((TextView) convertView.findViewById(R.id.tv_video_item_time)).setText(date(video.ctime));
        // duration is in seconds
        ((TextView) convertView.findViewById(R.id.tv_video_item_duration))
                .setText(String.format("%02d:%02d", video.duration / 60, video.duration % 60));
        // The load follows the parent's context, since this adapter holds no activity;
        // default_icon covers loading and errors.
        Glide.with(parent.getContext()).load(video.preview).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into((ImageView) convertView.findViewById(R.id.iv_video_item_preview));
        return convertView;
    }
}
