/*
 * Hosts the order and gift screen: a tab strip bound to a ViewPager fed by IndentPagerAdapter,
 * under a title bar with a back action. The root view is inflated with the application context and
 * no parent, wired on first creation, and only reattached when the view is recreated.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.ui.adapter.IndentPagerAdapter;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.view.PagerTab;
import com.zenterix.wk.R;

public class MyIndentGiftFragment extends BaseFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(MyApplication.getContext(), R.layout.indent_gift_fragment, null);
            initPager(rootView);
            initTitleBar(rootView);
        } else {
            ResUtil.reattach(rootView);
        }

        return rootView;
    }

    private void initPager(View baseView) {
        PagerTab pagerTab = (PagerTab) baseView.findViewById(R.id.pt_indent_gift);
        ViewPager viewPager = (ViewPager) baseView.findViewById(R.id.vp_indent_gift);

        // Pages are created through the manager that hosts this fragment, not through a child
        // manager.
        IndentPagerAdapter pagerAdapter = new IndentPagerAdapter(getFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        pagerTab.setViewPager(viewPager);
    }


    private void initTitleBar(View baseView) {
        final FragmentActivity activity = getActivity();
        ComTitleBar titleBar = new ComTitleBar(baseView);
        titleBar.setTitle("订单礼包");
        titleBar.setLineGone();
        titleBar.hintSharedLayout();
        titleBar.setBackListener(new BackClickListener(this, activity));
    }
}
