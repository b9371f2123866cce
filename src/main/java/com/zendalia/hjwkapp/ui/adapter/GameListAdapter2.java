package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.mode.FreeGameInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 免费游戏列表: each row shows a game with a button that opens it when installed and otherwise
 * hands its download address to the system; a tap on the row opens the game's zone.
 */
public class GameListAdapter2 extends BaseAdapter {

    private final ArrayList<FreeGameInfo.GameInfoList> games;
    private final Activity activity;

    public GameListAdapter2(ArrayList<FreeGameInfo.GameInfoList> games, Activity activity) {
        this.games = games;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewInflater.inflate(R.layout.item_free_game);
        }
        final FreeGameInfo.GameInfoList game = games.get(position);
        Glide.with(activity).load(game.icon).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into((ImageView) convertView.findViewById(R.id.iv_free_game_icon));
        ((TextView) convertView.findViewById(R.id.tv_free_game_name)).setText(game.game_name);
        ((RatingBar) convertView.findViewById(R.id.rb_free_game_rating)).setRating(game.rating);
        ((TextView) convertView.findViewById(R.id.tv_free_game_desc)).setText(game.description);
        // 已安装的游戏直接打开,否则交给系统下载
        final Intent launch = TextUtils.isEmpty(game.package_name) ? null
                : activity.getPackageManager().getLaunchIntentForPackage(game.package_name);
        TextView action = (TextView) convertView.findViewById(R.id.tv_free_game_action);
        action.setText(launch != null ? R.string.free_game_open : R.string.free_game_download);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (launch != null) {
                    activity.startActivity(launch);
                } else if (!TextUtils.isEmpty(game.download_url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(game.download_url)));
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HjItemInfo item = new HjItemInfo();
                item.game_id = game.id;
                Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                intent.putExtra("postion", 1);
                intent.putExtra("1", item);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Nothing to let go: the rows hold no observers, downloads are handed to the system.
     */
    public void release() {
    }
}
