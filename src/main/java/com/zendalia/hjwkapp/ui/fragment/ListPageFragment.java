/*
 * Hosts a title bar and a tabbed pager of list pages for one item taken from the bundle, and keeps
 * each page's parsed ListInfo by position. setBundle must run before onCreateView, which reads the
 * item, builds the pager adapter from it and sets the title bar text. getPageData and setPageData
 * from PageDataCache forward to a SparseArray keyed by pager position. Selecting a tab casts the
 * fragment at that position to AbsNetFragment and calls its loadData.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.ListInfo;
import com.zendalia.hjwkapp.ui.adapter.ListPagerAdapter;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.view.OnComTitleBarLeftClickListener;
import com.zendalia.hjwkapp.ui.view.PagerTab;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

public class ListPageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PageDataCache {

    private View rootView;
    private PagerTab pagerTab;
    private ViewPager viewPager;
    public static final String TAGS_KEY = "tags";
    private HjItemInfo itemInfo;
    private ListPagerAdapter pagerAdapter;
    private Bundle arguments;
    /**
     * Keyed by pager position. A position with nothing stored reads back as null.
     */
    private SparseArray<ListInfo> listInfos = new SparseArray<ListInfo>();

	@Override
	public Object getPageData(int position) {
		return getListInfo(position);
	}

	@Override
	public void setPageData(int position, Object data) {
		putListInfo(position, (ListInfo) data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("Main", "创建了");
		// Any failure while building the views makes the content a bare TextView.
		try {
			rootView = ViewInflater.inflate(R.layout.fragment_list_page_layout);
			pagerTab = (PagerTab) rootView.findViewById(R.id.pt_lv_list_info);
			viewPager = (ViewPager) rootView.findViewById(R.id.vp_list_content);
			readArguments();
			initPager();
			initTitleBar();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Main", "ListPageFragment异常了");
			TextView contentView = new TextView(MyApplication.getContext());
			return contentView;
		}
		return rootView;
	}

	private void readArguments() {
        Log.e("Main", "mBundle = " + arguments);
		if (arguments != null) {
		    Log.e("Main", "准备postion ");
			int index = arguments.getInt("postion",0);
			Log.e("Main", "postion = " + index);
			// The item is stored under its own index as a string key. A postion of 3 reads the
			// value under "3", and with no postion the key "0" is read.
			this.itemInfo = (HjItemInfo) arguments.getSerializable(index + "");
			Log.e("Main", "repu_param = " + itemInfo);
		}
	}
	
	@Override
	public void setBundle(Bundle bundle) {
		this.arguments = bundle;
	}

	private void initTitleBar() {
		final FragmentActivity activity = getActivity();
        if (activity != null) {
            ComTitleBar titleBar = new ComTitleBar(rootView);
            // With no item in the bundle this dereference throws, and onCreateView falls back to
            // the TextView.
            titleBar.setTitle(itemInfo.title);
            titleBar.hintSharedLayout();
            titleBar.setBackListener(new OnComTitleBarLeftClickListener() {
				@Override
				public void doLeft() {
					// The back action in the title bar closes the whole hosting activity, not just
					// this fragment.
					activity.finish();
				}
			});
        }
    }
	
	private void initPager() {
		if (itemInfo != null) {
			pagerAdapter = new ListPagerAdapter(itemInfo, getFragmentManager());
			  Log.e("Main", "initView = 1");
			viewPager.setAdapter(pagerAdapter);
			  Log.e("Main", "initView = 2");
			// The tab strip appears only for two or more tags. With none or one, it is hidden and
			// the pager's top margin is zeroed, a cast that needs the pager's parent to be a
			// LinearLayout.
			if (itemInfo.tags != null && itemInfo.tags.size() != 1 && itemInfo.tags.size() != 0) {
				  Log.e("Main", "initView = 5");
				pagerTab.setVisibility(View.VISIBLE);
				pagerTab.setOnPageChangeListener(this);
				pagerTab.setViewPager(viewPager);
				  Log.e("Main", "initView = 6");
			} else {
				Log.e("Main", "initView = 3");
				pagerTab.setVisibility(View.GONE);
				((LinearLayout.LayoutParams)viewPager.getLayoutParams()).topMargin = 0;
				Log.e("Main", "initView = 4");
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		         // Each page fragment must be an AbsNetFragment or this cast throws. Its loadData
		         // is then called for the newly selected page.
		         AbsNetFragment fragment = (AbsNetFragment) pagerAdapter.getItem(position);
		         fragment.loadData();
	}

	public void putListInfo(int position, ListInfo data) {
		listInfos.put(position, data);
	}

	public ListInfo getListInfo(int position) {
		return listInfos.get(position);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only view references are cleared here, so listInfos keeps any stored page data.
		pagerTab = null;
        pagerAdapter = null;
        viewPager = null;
        rootView = null;
	}
}
