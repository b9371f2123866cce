/*
 * Builds an auto-scrolling banner carousel with a dot indicator. initBanner inflates the layout,
 * sets up the pager and indicator, and starts scrolling. setData stores the HjItemInfo list that
 * the adapter, onClick and onPageSelected all read. The adapter reports a huge page count when
 * there is more than one item and maps each page position to an item with modulo, so the carousel
 * wraps around. onPageSelected and onClick use the same modulo, which keeps the dot and the
 * clicked item in step with the page shown.
 */
package com.zendalia.hjwkapp.ui.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.ui.weight.AutoScrollViewPager;
import com.zendalia.hjwkapp.ui.weight.PagerManger.PagerState;
import com.zendalia.hjwkapp.ui.weight.ViewPagerScroller;
import com.zenterix.wk.R;

import java.util.ArrayList;

public class BannerViewHolder extends BaseViewHolder implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The list last accepted by setData; every page, the indicator selection and each click are
	 * resolved against its size.
	 */
	private ArrayList<HjItemInfo> data;
	private View rootView;
	private IndicatorView mIndicator;
	private OnBannerViewClickListener listener;
	private BannerPagerAdapter mAdaper;
	private AutoScrollViewPager mViewPager2;
	private ViewPagerScroller scroller;

	public BannerViewHolder(
			OnBannerViewClickListener listener) {
		this.listener = listener;
		initBanner();
	}

	public interface OnBannerViewClickListener{
		void OnBannerViewClick(HjItemInfo item, int postion);
	}

	public void initBanner() {
		rootView = ViewInflater.inflate(R.layout.view_banner_layout);
		mViewPager2 = (AutoScrollViewPager) rootView.findViewById(R.id.banner_pv);
		mViewPager2.setAutoScrollDurationFactor(5.0);
		mViewPager2.setInterval(2000);
		mIndicator = (IndicatorView) rootView.findViewById(R.id.banner_indicator);
		// Registers this holder so onPageSelected moves the indicator dot whenever the pager
		// settles on a page.
		mViewPager2.addOnPageChangeListener(this);
		mViewPager2.startAutoScroll();
		mIndicator.setInterval(5);
		mIndicator.setIndicatorDrawable(ViewInflater.getDrawable(R.drawable.banner_dot_selector));
	}
	
	public View setData(ArrayList<HjItemInfo> data){
		if (!checkData(data).equals(PagerState.STATE_SUCCESS)) {
			return rootView;
		}else {
			// This compares references, not contents: passing the same list object again after
			// changing it does not refresh the pages.
			boolean newData = this.data != data;
			this.data = data;
			// The dot count follows the real list size, not the adapter's getCount, which can be
			// Integer.MAX_VALUE.
			mIndicator.setCount(data.size());
			// Only the first successful call attaches the adapter and resets the dot to 0. Later
			// calls keep the current page, and a new list makes every page again.
			if (mAdaper == null) {
				mAdaper = new BannerPagerAdapter();
				mViewPager2.setAdapter(mAdaper);
				mIndicator.setSelection(0);
			}else if (newData){
				mAdaper.notifyDataSetChanged();
			}
			return rootView;
		}
	}
	
	class BannerPagerAdapter extends PagerAdapter {

		private static final String logTag = "MyBannerAdaper";

		public BannerPagerAdapter() {
		}

		// A single banner does not loop; otherwise the pager pretends to be endless
		@Override
		public int getCount() {
			if (BannerViewHolder.this.data.size() == 1) {
				return BannerViewHolder.this.data.size();
			}
			// Positions are folded back onto the list by modulo, so with 3 banners, page 7 shows
			// item 7 % 3 = 1.
			return Integer.MAX_VALUE;
		}

		// Every page is made again after notifyDataSetChanged, so new banners replace the shown ones.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = ViewInflater.inflate(R.layout.banner_layout);
			ImageView iv_banner_icon = (ImageView) view.findViewById(R.id.iv_home_banner_icon);
			TextView tv_banner_title = (TextView) view.findViewById(R.id.tv_home_banner_title);

			// Turns the virtual page index into a list index, e.g. position 10 with 4 banners
			// gives item 2.
			position = position % BannerViewHolder.this.data.size();
			Glide.with(MyApplication.getContext()).load(BannerViewHolder.this.data.get(position).img)
					.placeholder(R.drawable.default_icon).error(R.drawable.default_icon).into(iv_banner_icon);
			tv_banner_title.setText(BannerViewHolder.this.data.get(position).title);
			// All pages share one listener; onClick finds the item from the pager's current item,
			// not from the clicked view.
			view.setOnClickListener(BannerViewHolder.this);
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (object != null) {
				View view = (View) object;
				if (view != null) {
					container.removeView((View) object);
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		if (data == null || data.isEmpty()){
			return;
		}
		// The position passed on is 1-based: with 2 banners and current item 5, itemPos is 1 and
		// the listener receives 2.
		int itemPos = mViewPager2.getCurrentItem() % data.size();
		listener.OnBannerViewClick(data.get(itemPos), itemPos + 1);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Uses the same modulo as the adapter, so page 9 with 4 banners selects dot 1.
		mIndicator.setSelection(position % data.size());
	}

}
