package com.zendalia.hjwkapp.ui.fragment;

import android.view.View;

/**
 * Hides the list footer's spinner once the "no more pages" flash is over.
 */
class LoadMoreRunnable implements Runnable {

    private final FreeGameFragment freeGameFragment;

    LoadMoreRunnable(FreeGameFragment fragment) {
        this.freeGameFragment = fragment;
    }

    @Override
    public void run() {
        freeGameFragment.footerProgress.setVisibility(View.GONE);
    }
}
