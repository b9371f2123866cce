package com.zendalia.hjwkapp.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 免费游戏标题栏返回: closes the screen.
 */
class FreeGameBackListener implements View.OnClickListener {

    private final FragmentActivity activity;

    FreeGameBackListener(FreeGameFragment fragment, FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
