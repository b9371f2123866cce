/*
 * Builds the three pages of the favourites screen when the pager asks for them. Page 0 is the
 * games fragment. Pages 1 and 2 use one fragment class, told through a bundle which kind of item
 * to list. Titles come from string resources in page order.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.hjwkapp.ui.fragment.BaseFragment;
import com.zendalia.hjwkapp.ui.fragment.MyCollectDetailOneFragment;
import com.zendalia.hjwkapp.ui.fragment.MyCollectDetailTwoFragment;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zenterix.wk.R;

/**
 * The tabs of my favourites: the games, then the articles ("collect_type" 0) and the videos (1).
 */
public class CollectPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order must match the pages built in getItem; the array's length is the page count.
     */
    private static final int[] TITLES = {R.string.collect_tab_game, R.string.collect_tab_article, R.string.collect_tab_video};

    public CollectPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new MyCollectDetailOneFragment();
        }
        BaseFragment fragment = new MyCollectDetailTwoFragment();
        Bundle bundle = new Bundle();
        // Page minus one gives the collect type: page 1 gives 0 (articles) and page 2 gives 1
        // (videos).
        bundle.putInt("collect_type", position - 1);
        fragment.setBundle(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ResUtil.getString(TITLES[position]);
    }
}
