/*
 * Shows a keyword search whose paged results fill a ListView. search() URL-encodes the trimmed
 * keyword, formats it with a page number into the search URL and sends it through HttpRequest2.
 * The request callback only posts a message to SearchResultHandler, which on the main thread fills
 * the list, shows the empty view or toasts a network error. Scrolling onto the footer asks for the
 * next page when the last non-empty response reported more, with loadingState guarding
 * scroll-triggered requests. Tapping a result opens ReplacFragmentActivity with that item's game
 * id.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjlegendwordh5game.content.NetTaskManager;
import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.SearchInfo;
import com.zendalia.hjwkapp.ui.adapter.SearchResultAdapter;
import com.zenterix.wk.R;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private static final int MSG_SEARCH_SUCCESS = 1;
    private static final int MSG_SEARCH_EMPTY = 2;
    private static final int MSG_NETWORK_ERROR = 3;
    EditText searchEdit;
    private TextView searchButton;
    private ListView resultListView;
    private View footerView;
    private ProgressBar footerProgressBar;
    private View rootView;
    /**
     * Set to 1 while a scroll-triggered page request is pending. SearchResultHandler resets it to
     * 0 on any reply, success or failure.
     */
    private int loadingState;
    /**
     * Page to request next. search() sets it to 1 for a new keyword and increments it when the
     * keyword equals lastKeyword.
     */
    private int pageNumber = 1;
    private ArrayList<SearchInfo.SearchContent> searchResults;
    /**
     * Trimmed, unencoded keyword of the last accepted search. search() compares against it to
     * decide between a new search and the next page.
     */
    private String lastKeyword = "";
    private LinearLayout emptyView;
    private SearchResultAdapter resultAdapter;
    SearchResultHandler messageHandler;
    private ImageView searchIcon;
    /**
     * Never changed in this class, so every onResume schedules the keyboard.
     */
    boolean keyboardPending = true;
    /**
     * The has_more value from the last response that had a non-empty list. It stays 0 until such a
     * response arrives, so scrolling loads nothing before the first results.
     */
    private int hasMore;
    /**
     * Handed to each HttpRequest2 through setNetTaskManager.
     */
    private NetTaskManager netTaskManager;

    /**
     * Builds the views only on the first call. A cached rootView is detached from its former
     * parent and returned as it is.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.search_layout);
            initViews(rootView);
        } else {
            ResUtil.removeFromParent(rootView);
        }
        return rootView;
    }

    /**
     * The handler and the result list are created before the adapter, which is bound to
     * searchResults so handler updates appear after notifyDataSetChanged. addFooterView runs
     * before setAdapter, which older platform versions require.
     */
    private void initViews(View rootView) {
        messageHandler = new SearchResultHandler(this);
        searchResults = new ArrayList<SearchInfo.SearchContent>();
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        searchButton = (TextView) rootView.findViewById(R.id.tv_search_button);

        resultListView = (ListView) rootView.findViewById(R.id.lv_search);
        footerView = ViewInflater.inflate(R.layout.listview_footer);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_seach_icon);
        emptyView = (LinearLayout) rootView.findViewById(R.id.ll_no_search);
        resultListView.setOnScrollListener(this);
        resultListView.setOnItemClickListener(this);
        searchIcon.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        resultListView.addFooterView(footerView);
        searchButton.setOnClickListener(this);
        netTaskManager = new NetTaskManager(MyApplication.getContext());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            resultAdapter = new SearchResultAdapter(activity, searchResults);
            resultListView.setAdapter(resultAdapter);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Runs on each scroll-state change, not on every frame. The count includes the footer row:
     * with 10 results the count is 11, and only a last visible position of 10, the footer itself,
     * counts as reaching the end; anything less hides the spinner. At the end, no network means a
     * toast and no request.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastItem = view.getLastVisiblePosition();
        int count = view.getCount();
        if (lastItem < count - 1) {
            footerProgressBar.setVisibility(View.INVISIBLE);
        } else {
            if (ResUtil.isNetworkAvailable()) {
                footerView.setVisibility(View.VISIBLE);
                footerProgressBar.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.show(MyApplication.getContext(), ResUtil.getString(R.string.no_network_icon_description));
                return;
            }
            // More pages are requested only when the server's last non-empty page reported
            // has_more == 1, and no page is on its way (loadingState 1).
            boolean canLoadMore = pageNumber >= 1 && hasMore == 1;
            // loadingState is set before calling search(), so a second state change before the
            // reply does not ask for another page.
            if (canLoadMore) {
                if (loadingState == 0) {
                    loadingState = 1;
                    search();
                }
            } else {
                footerProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The search icon acts as a back button: it finishes the activity and hides the keyboard. The
     * text button runs search(), which asks for the next page if the keyword is unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_seach_icon:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                    if (searchEdit != null) {
                        hideKeyboard(searchEdit);
                    }
                }
                break;
            case R.id.tv_search_button:
                search();
                break;
        }
    }

    /**
     * Opens the keyboard on searchEdit after a 1000 ms delay, posted through ResUtil.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (keyboardPending) {
            ResUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(searchEdit);
                }
            }, 1000);
        }
    }

    private void showKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = MyApplication.getInputMethodManager();
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Needs an attached activity and a window token; without a token the call is skipped, and any
     * exception is only logged.
     */
    private void hideKeyboard(EditText editText) {
        if (getActivity() != null && editText != null) {
            try {
                InputMethodManager imm = MyApplication.getInputMethodManager();
                IBinder token = editText.getWindowToken();
                if (token != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the search button, the keyboard action and scroll paging. For example, searching
     * rpg right after rpg requests page 2, while rpg after puzzle requests page 1. Only the
     * unencoded keyword is saved in lastKeyword, so the next comparison works on plain text; card
     * game is sent as card+game.
     */
    private void search() {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.equals(keyword, lastKeyword)) {
            pageNumber++;
        } else {
            pageNumber = 1;
        }
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show(MyApplication.getContext(), "搜索内容不能为空");
        } else {
            lastKeyword = keyword;
            try {
                // If encoding throws, the raw keyword goes into the URL.
                keyword = URLEncoder.encode(keyword, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = String.format(ApiUrls.SEARCH_URL, keyword, pageNumber);
            if (searchEdit != null) {
                hideKeyboard(searchEdit);
            }
            HttpRequest2 httpRequest = new HttpRequest2(MyApplication.getContext(), url, new IResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // Both outcomes go through the handler: a parsed object becomes
                    // MSG_SEARCH_SUCCESS and a null result becomes MSG_SEARCH_EMPTY. A parsed
                    // object with an empty list shows no empty view, because the handler acts only
                    // on non-empty lists.
                    Gson gson = new Gson();
                    SearchInfo searchInfo = gson.fromJson(response, SearchInfo.class);
                    if (searchInfo != null) {
                        Message msg = Message.obtain();
                        msg.what = MSG_SEARCH_SUCCESS;
                        msg.obj = searchInfo;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MSG_SEARCH_EMPTY;
                        msg.obj = searchInfo;
                        messageHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(String throwMsg) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NETWORK_ERROR;
                    messageHandler.sendMessage(msg);
                }
            });
            if (netTaskManager != null){
                httpRequest.setNetTaskManager(netTaskManager);
            }
            httpRequest.process();

        }
    }

    /**
     * Reacts to the IME search action or a hardware Enter key. Returning true consumes the event;
     * false leaves it to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isSearch = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            search();
            isSearch = true;
        }
        return isSearch;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (searchResults != null) {
                // the footer row has no entry in the result list
                if (!searchResults.isEmpty() && position < searchResults.size()) {
                    Intent intent = new Intent(activity, ReplacFragmentActivity.class);
                    SearchInfo.SearchContent searchContent = searchResults.get(position);
                    HjItemInfo hjItemInfo = new HjItemInfo();
                    hjItemInfo.game_id = String.valueOf(searchContent.game_id);
                    intent.putExtra("postion", 1);
                    intent.putExtra("1", hjItemInfo);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Removes queued result messages so none reach the handler after the view is gone. The cached
     * rootView itself is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static with a WeakReference, so a pending message does not keep the fragment reachable. Each
     * case except the network-error toast re-fetches the fragment and does nothing if it has been
     * collected.
     */
    public static class SearchResultHandler extends Handler {
        WeakReference<SearchFragment> fragmentRef;

        public SearchResultHandler(SearchFragment searchFragment) {
            fragmentRef = new WeakReference<SearchFragment>(searchFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any reply clears loadingState first, so after a failed or empty page the next scroll
            // to the footer can send a request again.
            if (fragmentRef.get() != null) {
                fragmentRef.get().loadingState = 0;
            }
            switch (msg.what) {
                case MSG_SEARCH_SUCCESS:
                    SearchInfo searchInfo = (SearchInfo) msg.obj;
                    if (searchInfo != null && searchInfo.list != null && !searchInfo.list.isEmpty()) {
                        SearchFragment searchFragment = fragmentRef.get();
                        if (searchFragment != null) {
                            // hasMore changes only on non-empty pages, so a later empty page
                            // leaves the previous value in place.
                            searchFragment.hasMore = searchInfo.has_more;
                            searchFragment.emptyView.setVisibility(View.GONE);
                            searchFragment.resultListView.setVisibility(View.VISIBLE);
                            // a first page belongs to a new search and replaces the old results
                            if (searchFragment.pageNumber == 1) {
                                searchFragment.searchResults.clear();
                            }
                            searchFragment.searchResults.addAll(searchInfo.list);
                            searchFragment.resultAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case MSG_SEARCH_EMPTY:
                    SearchFragment searchFragment = fragmentRef.get();
                    if (searchFragment != null) {
                        searchFragment.emptyView.setVisibility(View.VISIBLE);
                        searchFragment.resultListView.setVisibility(View.GONE);
                    }
                    break;
                case MSG_NETWORK_ERROR:
                    ToastUtil.show(MyApplication.getContext(), "连接有误,请重试...");
                    break;
            }

        }
    }
}
