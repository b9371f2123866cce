/*
 * Builds the about screen once. The first onCreateView inflates the layout and sets up a title bar
 * whose back button uses BackClickListener. Later calls detach the cached view from its old parent
 * and return it again.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

/**
 * @description:关于我们Fragment
 */

public class AboutOurFragment  extends BaseFragment  {

    private View rootView;   //整个Fragment视图


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view outlives view recreation, so the title bar is set up only once. A reused view
        // is detached first, because Android will not add a view that still has a parent.
        if(rootView == null){
            rootView = ViewInflater.inflate(R.layout.about_our_fragment);
            initTitleBar(rootView);

        }else{
            ResUtil.removeFromParent(rootView);
        }
        return rootView;
    }

    private void initTitleBar(View v){
        final  FragmentActivity a = getActivity();
        ComTitleBar cb = new ComTitleBar(v);
        cb.setTitle("关于我们");
        cb.hintSharedLayout();
        cb.setBackListener(new BackClickListener(this,a));
    }


}
