/*
 * Builds the two tabs of my gifts, each a fresh MyIndentGiftDetailFragment told by its position
 * which kind to list, with titles taken from the TITLES string ids.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.hjwkapp.ui.fragment.MyIndentGiftDetailFragment;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zenterix.wk.R;

/**
 * The two pages of my gifts: the gifts (indent_gift_type 0) and the orders (1).
 */
public class IndentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The order of these ids fixes the tab order, and so the type each tab receives.
     */
    private static final int[] TITLES = {R.string.indent_gift_tab, R.string.indent_order_tab};

    public IndentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        MyIndentGiftDetailFragment fragment = new MyIndentGiftDetailFragment();
        Bundle bundle = new Bundle();
        // The page index doubles as the type: position 0 asks for gifts, position 1 for orders.
        bundle.putInt("indent_gift_type", position);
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
