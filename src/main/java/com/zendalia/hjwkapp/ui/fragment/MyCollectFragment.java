/*
 * Hosts the collection screen: a tab strip bound to a pager fed by CollectPagerAdapter, under a
 * title bar with a back action. The root view is inflated and wired only on first creation. When
 * the view is recreated the same tree is reattached, so the pager and title bar are never set up
 * twice.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.ui.adapter.CollectPagerAdapter;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.view.NoSlipViewPager;
import com.zendalia.hjwkapp.ui.view.PagerTab;
import com.zenterix.wk.R;

public class MyCollectFragment extends BaseFragment {

    private View rootView;
    private PagerTab pagerTab;
    private NoSlipViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.my_collect_fragment);
            initPager(rootView);
            initTitleBar(rootView);
        } else {
            ResUtil.reattach(rootView);
        }

        return rootView;
    }

    private void initPager(View baseView) {
        pagerTab = (PagerTab) baseView.findViewById(R.id.pt_my_collect);
        viewPager = (NoSlipViewPager) baseView.findViewById(R.id.vp_my_collect);
        // Pages are created through the manager that hosts this fragment, not through a child
        // manager.
        CollectPagerAdapter pagerAdapter = new CollectPagerAdapter(getFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        pagerTab.setViewPager(viewPager);
    }


    private void initTitleBar(View baseView) {
        final FragmentActivity activity = getActivity();
        ComTitleBar titleBar = new ComTitleBar(baseView);
        titleBar.setTitle("我的收藏");
        titleBar.hintSharedLayout();
        titleBar.setLineGone();
        // The listener is given both this fragment and the activity captured when the title bar is
        // set up.
        titleBar.setBackListener(new BackClickListener(this, activity));
    }
}
