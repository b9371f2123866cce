package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Hides the list footer's spinner once the "no more pages" flash is over.
 */
class LoadMoreRunnable implements Runnable {

    private final ProgressBar footerProgress;

    LoadMoreRunnable(FreeGameFragment fragment) {
        this.footerProgress = fragment.footerProgress;
    }

    LoadMoreRunnable(CmsFragment fragment) {
        this.footerProgress = fragment.footerProgress;
    }

    @Override
    public void run() {
        footerProgress.setVisibility(View.GONE);
    }
}
