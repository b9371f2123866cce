package com.zendalia.hjwkapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.hjwkapp.ui.factory.FragmentFactory;

/**
 * The tab pages of the main screen: the pager shows the same instances FragmentFactory.getFragment
 * hands out.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private final String[] mTitles;

	public MainPagerAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return FragmentFactory.getFragment(position);
	}

	@Override
	public int getCount() {
		return mTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles[position];
	}
}
