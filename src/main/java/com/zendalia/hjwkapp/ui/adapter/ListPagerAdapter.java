package com.zendalia.hjwkapp.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.ui.fragment.AbsNetFragment;
import com.zendalia.hjwkapp.ui.fragment.ImgListFragment;
import com.zendalia.hjwkapp.ui.fragment.ListInfoFragment;

import java.util.ArrayList;

/**
 * The pages of a typed list: one per tag of the item (one without a tag when it has none), each
 * the articles of the item's game and type with that tag; an image grid when the item's
 * list_style is 1 (大图样式), else a list. getItem gives the page that is shown.
 */
public class ListPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<String> tags = new ArrayList<String>();
    private final ArrayList<AbsNetFragment> pages = new ArrayList<AbsNetFragment>();

    public ListPagerAdapter(HjItemInfo item, FragmentManager fm) {
        super(fm);
        if (item.tags == null || item.tags.isEmpty()) {
            tags.add(null);
        } else {
            tags.addAll(item.tags);
        }
        for (String tag : tags) {
            AbsNetFragment page = item.list_style == 1 ? new ImgListFragment() : new ListInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tag", tag);
            bundle.putString("apk_type_id", item.apk_type_id);
            bundle.putString("game_id", item.game_id);
            page.setBundle(bundle);
            pages.add(page);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position);
    }
}
