package com.zendalia.hjwkapp.ui.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zendalia.hjwkapp.AppActivityManager;

/**
 * 辅助工具标题栏返回: closes the screen.
 */
class AssistBackListener implements View.OnClickListener {

    private final FragmentActivity activity;

    AssistBackListener(AssistFragment fragment, FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppActivityManager.getInstance().finishTo(activity);
    }
}
