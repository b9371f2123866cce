/*
 * Shows the collected articles of one collect type, read from a local store ten rows at a time on
 * a background task and appended to collectList. On first creation onCreateView builds the views
 * and loads page 0. LoadDataRunnable queries the current page and, on its first run, the total
 * count, then posts the rows to FragmentHandler. On the main thread that handler shows the empty
 * layout, toasts that nothing more exists, or passes the rows to showArticles. The outer ListView
 * holds one row from CollectDetailAdapter, which hosts a SwipeListView whose ArticleCollectAdapter
 * is built with collectList. Scrolling to the footer loads the next page while hasMore is 1 and no
 * load is running.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.task.DataManager;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.adapter.ArticleCollectAdapter;
import com.zendalia.hjwkapp.ui.db.CollectDao;
import com.zendalia.hjwkapp.ui.view.SwipeListView;
import com.zenterix.wk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MyCollectDetailTwoFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    /**
     * Read from the "collect_type" bundle key in onCreateView. It selects both the rows queried
     * and the adapter's mode.
     */
    private int collectType;
    /**
     * Stored by setBundle. It must be set before onCreateView, or collectType keeps its default of
     * 0.
     */
    private Bundle bundle;
    private View rootView;
    private ListView listView;
    private LinearLayout emptyLayout;
    /**
     * Delivers each loaded page on the main thread. It reaches the fragment only through a weak
     * reference, so a queued message does not keep the fragment reachable, and the message is
     * dropped if the fragment is gone.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<MyCollectDetailTwoFragment> fragmentRef;

        public FragmentHandler(MyCollectDetailTwoFragment fragment) {
            fragmentRef = new WeakReference<MyCollectDetailTwoFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ArrayList<HjSaveArticleInfo> articles = (ArrayList<HjSaveArticleInfo>) msg.obj;
            MyCollectDetailTwoFragment fragment = fragmentRef.get();

            if (fragment != null) {
                // Cleared before anything else so that the next scroll to the bottom can request a
                // further page, even when this page came back empty.
                fragment.loading = false;
                if (articles == null || articles.isEmpty()) {
                    // An empty page 0 means the type has no collections at all, so the empty
                    // layout is shown. An empty later page only means the end was reached, so the
                    // list stays and a toast is shown.
                    if (fragment.page == 0) {
                        if (fragment != null) {
                            fragment.showEmpty();
                        }
                    } else {
                        ToastUtil.show(MyApplication.getContext(), "没有更多数据了");
                    }
                } else {
                    if (fragment != null) {
                        fragment.showArticles(articles);
                    }
                }
            }
        }
    }

    /**
     * Submitted to DataManager by loadData. It reads the fragment's fields when it runs, not when
     * it is created.
     */
    private static class LoadDataRunnable implements Runnable {
        WeakReference<MyCollectDetailTwoFragment> fragmentRef;

        public LoadDataRunnable(MyCollectDetailTwoFragment fragment) {
            fragmentRef = new WeakReference<MyCollectDetailTwoFragment>(fragment);
        }

        @Override
        public void run() {
            MyCollectDetailTwoFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // Uses the page value at run time. onScrollStateChanged increments page before
                // submitting, so the new page is the one queried.
                ArrayList<HjSaveArticleInfo> articles = CollectDao.getInstance(
                        MyApplication.getContext()).queryPage(fragment.collectType,
                        fragment.page, 10);

                // Counts every row of the type only once per fragment. Later deletions lower
                // totalCount in onDeleteClicked instead of querying again.
                if (!fragment.countLoaded) {
                    fragment.totalCount = CollectDao.getInstance(MyApplication.getContext()).queryByType(fragment.collectType).size();
                    fragment.countLoaded = true;
                }

                // The result goes through handler so that views are touched only on the main
                // thread. handler is created in initViews, which onCreateView runs before the
                // first loadData.
                Message msg = Message.obtain();
                msg.obj = articles;
                fragment.handler.sendMessage(msg);
            }
        }
    }

    /**
     * Zero-based index of the most recently requested page of ten rows.
     */
    private int page = 0;
    private boolean countLoaded;
    private int totalCount;
    ArrayList<HjSaveArticleInfo> collectList = new ArrayList<>();
    ArticleCollectAdapter adapter;
    ProgressBar footerProgressBar;
    /**
     * 1 while collectList holds fewer rows than totalCount, otherwise 0. With a totalCount of 25,
     * it is 1 after 10 and after 20 rows, and 0 after 25.
     */
    private int hasMore = 0;
    /** True while a further page is on its way. */
    private boolean loading;
    private FragmentHandler handler;
    private View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (bundle != null) {
            collectType = bundle.getInt("collect_type");
        }

        // rootView survives view recreation. Only the first creation inflates the layout, wires
        // the views and loads data; later creations reattach the same tree, so nothing is
        // reloaded.
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.my_collect_detail_fragment);
            initViews();
            loadData();
        } else {
            ResUtil.reattach(rootView);
        }
        return rootView;
    }

    private void initViews() {
        handler = new FragmentHandler(this);
        listView = (ListView) rootView
                .findViewById(R.id.collect_refresh_list_view);
        emptyLayout = (LinearLayout) rootView
                .findViewById(R.id.ll_my_collect_none);
        footerView = ViewInflater.inflate(R.layout.listview_footer);
        footerProgressBar = (ProgressBar) footerView
                .findViewById(R.id.load_progress_bar);
        listView.setOnScrollListener(this);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerView);

        // The outer list shows a single row, and the article list itself lives inside that row.
        CollectDetailAdapter detailAdapter = new CollectDetailAdapter();
        listView.setAdapter(detailAdapter);
    }

    @Override
    public void setBundle(Bundle bundle) {
        super.setBundle(bundle);
        this.bundle = bundle;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The outer list's count includes the footer, so this is true once the footer row is on
        // screen.
        if (view.getLastVisiblePosition() >= view.getCount() - 1) {
            footerView.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.VISIBLE);

            // A new page is requested only when more rows exist and no load is running. Otherwise
            // the spinner is shown briefly and hidden after one second.
            if (page >= 0 && hasMore == 1) {
                if (!loading) {
                    loading = true;
                    page++;
                    loadData();
                }
            } else {
                ResUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footerProgressBar.setVisibility(View.INVISIBLE);
                    }
                }, 1000);
            }
        } else {
            // Hides the spinner once the footer scrolls away from the bottom.
            footerProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRefresh() {
    }

    private void loadData() {
        DataManager.getInstance().submit(new LoadDataRunnable(this));
    }

    protected void showArticles(ArrayList<HjSaveArticleInfo> articles) {
        if (articles != null && !articles.isEmpty()) {
            showList();
            collectList.addAll(articles);
            // Compared with the totalCount that was counted once, so it stays correct only while
            // deletions keep decrementing totalCount.
            hasMore = collectList.size() < totalCount ? 1 : 0;
            // The first page can come before the list's row, and its adapter, is laid out.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else {
            showEmpty();
        }
    }

    private void showList() {
        listView.setVisibility(View.VISIBLE);
        if (swipeListView != null)
            swipeListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmpty() {
        listView.setVisibility(View.GONE);
        // An empty first page can come before the list's row, and its inner list, is laid out.
        if (swipeListView != null)
            swipeListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued page results so that none of them reaches views after the view is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    // Single-row adapter that hosts the swipe list of collected articles.
    class CollectDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The row is inflated and wired only on the first call. Later calls reuse it and just
            // refresh the inner adapter.
            if (detailView == null) {
                detailView = View.inflate(MyApplication.getContext(), R.layout.fragment_collect_detail,
                        null);
                swipeListView = (SwipeListView) detailView.findViewById(R.id.slv_collect_details);
                swipeListView.setSelector(android.R.color.transparent);

                swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int openedPos = swipeListView.getOpenedPos();
                        // -1 means no row is swiped open, so the tap opens the article. Otherwise
                        // the tap only closes the open row.
                        if (openedPos == -1) {
                            ResUtil.openArticleDetail(collectList.get(position), getActivity());
                        } else {
                            swipeListView.closeOpenedItems();
                        }
                    }
                });

                // Built with collectList, the same list that showArticles appends to before
                // calling notifyDataSetChanged.
                adapter = new ArticleCollectAdapter(swipeListView
                            .getRightViewWidth(),
                        collectList, getActivity(), collectType);
                swipeListView.setAdapter(adapter);

                adapter.setActionListener(new ArticleCollectAdapter.IActionCallback() {
                    @Override
                    public void onStickClicked(int position) {
                        swipeListView.shrinkListItem(position);
                    }

                    @Override
                    public void onDeleteClicked(int position) {
                        // Removes the row from the list and lowers totalCount so that the hasMore
                        // comparison stays in step. When totalCount reaches 0, the empty layout is
                        // shown.
                        collectList.remove(position);
                        adapter.notifyDataSetChanged();
                        totalCount = totalCount - 1;
                        if (totalCount == 0) {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onEmpty() {
                    }
                });

            } else {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }

            return detailView;
        }
    }

    /**
     * The single outer row, built once in getView and returned on every call.
     */
    private View detailView;
    SwipeListView swipeListView;
}
