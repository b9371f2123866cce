/*
 * Binds free games to rows whose action button depends on the device and on DownloadManager. If a
 * launch intent exists for the package name, the button opens the game. If the game's task is in
 * state 1 or 2, the button shows its percentage. Otherwise it offers a download, which wraps the
 * game's id and URL in a GameInfo. The constructor registers the adapter with DownloadManager,
 * each state or progress event refreshes every row, and release() ends the registration.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.content.download.DownloadManager;
import com.zendalia.hjwkapp.content.download.DownloadTask;
import com.zendalia.hjwkapp.mode.FreeGameInfo;
import com.zendalia.hjwkapp.mode.GameInfo;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.util.ArrayList;

/**
 * 免费游戏列表: each row shows a game with a button that opens it when installed, shows the
 * progress while it downloads and otherwise downloads it (DownloadManager); a tap on the row
 * opens the game's zone. The rows follow the downloads until release().
 */
public class GameListAdapter2 extends BaseListAdapter<FreeGameInfo.GameInfoList> implements DownloadManager.DownloadListener {

    private final Activity activity;

    public GameListAdapter2(ArrayList<FreeGameInfo.GameInfoList> games, Activity activity) {
        super(games);
        this.activity = activity;
        // From here on, DownloadManager calls this adapter back until release().
        DownloadManager.getInstance().registerObserver(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewInflater.inflate(R.layout.item_free_game);
        }
        final FreeGameInfo.GameInfoList game = getItem(position);
        Glide.with(activity).load(game.icon).placeholder(R.drawable.default_icon)
                .error(R.drawable.default_icon).into((ImageView) convertView.findViewById(R.id.iv_free_game_icon));
        ((TextView) convertView.findViewById(R.id.tv_free_game_name)).setText(game.game_name);
        ((RatingBar) convertView.findViewById(R.id.rb_free_game_rating)).setRating(game.rating);
        ((TextView) convertView.findViewById(R.id.tv_free_game_desc)).setText(game.description);
        // 已安装的游戏直接打开,下载中显示进度,否则下载
        final Intent launch = TextUtils.isEmpty(game.package_name) ? null
                : activity.getPackageManager().getLaunchIntentForPackage(game.package_name);
        // Null when DownloadManager holds no task for this game's id.
        DownloadTask task = DownloadManager.getInstance().getDownloadTask(Integer.valueOf(game.id));
        // Only states 1 and 2 count as downloading; any other state, or no task at all, lets the
        // button offer a download.
        final boolean downloading = task != null && (task.getState() == 1 || task.getState() == 2);
        TextView action = (TextView) convertView.findViewById(R.id.tv_free_game_action);
        // An installed game comes first: when its package can be launched, the button opens it
        // even if a task is running.
        if (launch != null) {
            action.setText(R.string.free_game_open);
        } else if (downloading) {
            action.setText(task.getProgress() + "%");
        } else {
            action.setText(R.string.free_game_download);
        }
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the intent and the downloading flag captured at bind time. A tap while
                // downloading, or on a game with no download URL, does nothing.
                if (launch != null) {
                    activity.startActivity(launch);
                } else if (!downloading && !TextUtils.isEmpty(game.download_url)) {
                    download(game);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResUtil.openGameZone(game.id, activity);
            }
        });
        return convertView;
    }

    /**
     * Only the id and the URL are copied into the GameInfo; the file is saved to the app's
     * download file path.
     */
    private void download(FreeGameInfo.GameInfoList game) {
        GameInfo info = new GameInfo();
        info.game_id = game.id;
        info.d_url = game.download_url;
        DownloadManager.getInstance().startDownload(info, ResUtil.getDownloadFile().getAbsolutePath());
    }

    @Override
    public void onDownloadStateChanged(DownloadTask task) {
        // Rebinds the rows, so each button's text is worked out again from the task's new state.
        notifyDataSetChanged();
    }

    @Override
    public void onDownloadProgressed(DownloadTask task) {
        // Each progress event rebinds every row, so the percentage shown follows the task.
        notifyDataSetChanged();
    }

    /** Stops following the downloads. */
    public void release() {
        // Ends the registration made in the constructor.
        DownloadManager.getInstance().unregisterObserver(this);
    }
}
