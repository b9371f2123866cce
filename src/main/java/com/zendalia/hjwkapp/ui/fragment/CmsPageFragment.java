/*
 * Shows a tab strip over a ViewPager whose pages come from TabPagerAdapter, built from a list of
 * titles stored in the bundle under "18", below a title bar whose back button uses
 * BackClickListener. The root view is inflated once and reused, and later onCreateView calls
 * detach it from its old parent first. setBundle has to run before the first onCreateView, because
 * initTabs reads the stored bundle. Any exception while building the view finishes the host
 * activity.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.hjwkapp.AppActivityManager;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.ui.adapter.TabPagerAdapter;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

import java.util.ArrayList;

public class CmsPageFragment extends BaseFragment {
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Bundle arguments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            if (rootView == null) {
                rootView = ViewInflater.inflate(R.layout.tab_and_vp);
                initTabs(rootView);
                initTitleBar();
            } else {
                ResUtil.removeFromParent(rootView);
            }

        } catch (Exception e) {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                AppActivityManager.getInstance().finishTo(activity);
            }
            e.printStackTrace();
        }
        // After a failure this returns whatever rootView holds, which is null if inflation itself
        // failed.
        return rootView;
    }

    private void initTitleBar() {
        FragmentActivity activty = getActivity();
        if (activty != null) {
            ComTitleBar comTitleBar = new ComTitleBar(rootView);
            comTitleBar.setTitle("游戏资讯");
            comTitleBar.hintSharedLayout();
            comTitleBar.setBackListener(new BackClickListener(CmsPageFragment.this, activty));
        }
    }

    private void initTabs(View rootView) {
        if (rootView != null) {
            tabLayout = (TabLayout) rootView.findViewById(R.id.tl_tab);
            viewPager = (ViewPager) rootView.findViewById(R.id.vp_tab);
            // A bundle without this key gives null titles, which go straight to the adapter.
            ArrayList<String> titleList = arguments.getStringArrayList("18");
            Log.e("Main", "titleList = " + titleList);
            // The child fragment manager is used because the pager's fragments are nested inside
            // this fragment.
            TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), titleList);
            viewPager.setAdapter(adapter);
            // setupWithViewPager creates the tabs from the adapter's page titles and keeps the
            // selected tab and the current page in step.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void setBundle(Bundle arguments) {
        this.arguments = arguments;
    }
}
