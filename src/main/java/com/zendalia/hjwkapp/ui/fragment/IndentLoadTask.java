package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;

/**
 * Ends the load-more of a my-gifts list when there is no further page.
 */
public class IndentLoadTask implements Runnable {

    private final MyIndentGiftDetailFragment fragment;

    public IndentLoadTask(MyIndentGiftDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.footerProgressBar.setVisibility(View.GONE);
    }
}
