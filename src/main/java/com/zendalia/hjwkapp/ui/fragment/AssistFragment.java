/*
 * Shows a grid of helper tools and database entries for one tag taken from the fragment's
 * arguments, loaded through the AbsNetFragment hooks. createContentView reads the tag and builds
 * the grid, getUrl puts that tag into ApiUrls.ASSIST_URL, parseResponse turns the JSON reply into
 * an AssistFragmentBean with Gson, and showData passes it to updateList, which refills the two
 * lists the adapter shares. setBundle has to run before createContentView, because the tag comes
 * from the stored bundle. The pull-to-refresh callbacks are registered but empty, so only a
 * delivered load changes the grid.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.AppActivityManager;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.mode.AssistFragmentBean;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.ui.adapter.ToolGridAdapter;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 辅助工具
 */
public class AssistFragment extends AbsNetFragment implements MaterialRefreshListener {
    /**
     * Both lists are passed by reference to ToolGridAdapter, so updateList clears and refills
     * these same instances; assigning new lists would leave the adapter showing the old ones.
     */
    private ArrayList<HjItemInfo> tools = new ArrayList<>();
    private ArrayList<HjItemInfo> databases = new ArrayList<>();
    private ToolGridAdapter adapter;
    private View rootView;

    private Bundle arguments;
    private String tag;
    private MaterialRefreshLayout refreshLayout;
    private GridView gridView;

    @Override
    protected Object parseResponse(String resp) {
        return parseBean(resp);
    }

    @Override
    protected void showData(Object data) {
        updateList((AssistFragmentBean) data);
    }

    @Override
    protected View createContentView() {
        try {
            if (arguments != null) {
                // The tag is read under the key "15" and is used twice: as the adapter's last
                // argument and as the value formatted into the request URL.
                tag = arguments.getString("15");
            }
            // An absent or empty tag asks the host activity to finish, but inflation still goes on
            // below, so a view is returned either way.
            if (TextUtils.isEmpty(tag)) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AppActivityManager.getInstance().finishTo(activity);
                }
            }
            rootView = View.inflate(getActivity(), R.layout.fragment_assist_layout, null);
            refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.rlv_assist_game);
            refreshLayout.setCusstomStyle(true);
            gridView = (GridView) rootView.findViewById(R.id.gv_assist);
            refreshLayout.setMaterialRefreshListener(AssistFragment.this);
            adapter = new ToolGridAdapter(getActivity(), tools, databases, tag);
            gridView.setAdapter(adapter);
            initTitleBar();
        } catch (Exception e) {
            // Any failure while building the views gives a bare TextView, so the fragment still
            // has a content view; fields set before the failure keep their values.
            return new TextView(MyApplication.getContext());
        }

        return rootView;
    }


    private void initTitleBar() {
        FragmentActivity activty = getActivity();
        if (activty != null) {
            // Needs the rootView inflated in createContentView, which is why initTitleBar is
            // called last there.
            if (rootView != null) {
                ComTitleBar comTitleBar = new ComTitleBar(rootView);
                comTitleBar.setTitle("辅助工具");
                comTitleBar.hintSharedLayout();
                comTitleBar.setBackListener(new BackClickListener(AssistFragment.this, activty));
            }
        }
    }

    @Override
    protected String getUrl() {
        // With no bundle the tag is null, and String.format writes it as the text "null" in the
        // URL.
        return String.format(ApiUrls.ASSIST_URL, tag);
    }

    protected AssistFragmentBean parseBean(String result) {
        Gson gson = new Gson();
        // Gson returns null for an empty reply string, and updateList then shows the empty view.
        return gson.fromJson(result, AssistFragmentBean.class);
    }

    @Override
    protected boolean shouldLoadData() {
        return true;
    }

    /**
     * Clearing both lists and finishing the refresh come first, so a null reply leaves the grid
     * empty with the empty view shown.
     */
    protected void updateList(AssistFragmentBean AssistFragmentBean) {

        if (tools != null) {
            tools.clear();
        }
        if (databases != null) {
            databases.clear();
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
        if (AssistFragmentBean == null) {
            setEmptyVisible(true);
        } else {
            if (tools != null) {
                // A null or empty tool list adds nothing, and that part of the grid stays cleared.
                if (AssistFragmentBean.getTool() != null && 0 != AssistFragmentBean.getTool().size()) {
                    tools.addAll(AssistFragmentBean.getTool());
                }
            }
            if (databases != null) {
                if (AssistFragmentBean.getDatabase() != null && 0 != AssistFragmentBean.getDatabase().size()) {
                    databases.addAll(AssistFragmentBean.getDatabase());
                }
            }

            // The empty view shows only when both parts are null; two present but empty lists
            // leave a blank grid without it.
            if (AssistFragmentBean.getTool() == null && AssistFragmentBean.getDatabase() == null) {
                setEmptyVisible(true);
            }

            if (adapter != null) {
                // Called once after both lists are filled, so the grid redraws a single time per
                // reply.
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected HashMap<String, String> getParams() {
        return null;
    }

    @Override
    public void onfinish() {

    }

    @Override
    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

    }

    @Override
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

    }

    @Override
    public void setBundle(Bundle arguments1) {
        this.arguments = arguments1;
    }

    @Override
    public void onDestroy() {
        // View references are dropped and both lists become null; updateList checks each of them
        // for null before use.
        super.onDestroy();
        gridView = null;
        rootView = null;
        adapter = null;

        if (databases != null) {
            databases.clear();
            databases = null;
        }
        if (tools != null) {
            tools.clear();
            tools = null;
        }
        refreshLayout = null;
    }
}
