/*
 * Makes one CmsFragment per title in the list, which is held by reference, and hands that title to
 * it as its tag; the same string is the tab's label.
 */
package com.zendalia.hjwkapp.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.hjwkapp.ui.fragment.CmsFragment;

import java.util.ArrayList;

/**
 * The tabs of the news page: one CmsFragment per title, which it gets as its "tag".
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> titles;

    public TabPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        CmsFragment fragment = new CmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", titles.get(position));
        fragment.setBundle(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
