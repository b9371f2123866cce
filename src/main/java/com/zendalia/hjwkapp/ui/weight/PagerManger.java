/*
 * A frame that stacks four full-size pages (loading, error, empty and success) and shows exactly
 * one of them, chosen by mCurrenState. loadDataAndRefreshPager hands LoadDataTask to DataManager.
 * The task builds a GET or POST from the subclass's getUrl and requestParams, sets the state,
 * calls onSuccess on the worker thread and posts showPager to the main thread. The retry and empty
 * buttons reset the state to loading and start the same load again. Subclasses supply the success
 * view, the URL, the parameters and the result handling.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.HttpClient;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.content.task.DataManager;
import com.zendalia.hjwkapp.ui.helper.PackageHelper;
import com.zendalia.hjwkapp.ui.weight.loading.LoadingDialogUtil;
import com.zenterix.wk.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class PagerManger extends FrameLayout {
	Context mContext;
	/**
	 * showPager switches on these codes, so changing a code without changing its case leaves that
	 * state with no visible page.
	 */
	public enum PagerState {
		
		/** 状态变量{0:加载中},{1:成功},{2:失败},{3:缺省} */
		STATE_LOADING(0), STATE_SUCCESS(1), STATE_ERROR(2), STATE_EMPTY(3);

		private int code;

		private PagerState(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}

	}

	private View loadingView;
	private View successView;
	private View errorView;
	private View emptyView;
	/**
	 * Starts as loading so the loading page shows right after construction; LoadDataTask writes it
	 * on a worker thread before posting showPager.
	 */
	PagerState mCurrenState = PagerState.STATE_LOADING;

	public PagerManger(Context context) {
		this(context, null);
	}

	public PagerManger(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerManger(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initContentPager();
	}

	/**
	 * Runs from the constructor, so creatSuccessView is called before any subclass field
	 * initializers or constructor body have run, and must not rely on them. Pages are added in the
	 * order loading, error, empty, success.
	 */
	private void initContentPager() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		if (loadingView == null) {
			loadingView = View.inflate(getContext(), R.layout.pager_loading,
					null);
		}
		addView(loadingView, layoutParams);
		if (errorView == null) {
			errorView = View.inflate(getContext(), R.layout.pager_error, null);
			TextView btn = (TextView) errorView
					.findViewById(R.id.tv_again_load);
			btn.setOnClickListener(new RetryClickListener(this));
			TextView tv_set_internet = (TextView) errorView
					.findViewById(R.id.tv_set_internet);
			tv_set_internet
					.setOnClickListener(new NetworkSettingClickListener(this));
		}
		addView(errorView, layoutParams);
		if (emptyView == null) {
			emptyView = View
					.inflate(getContext(), R.layout.pager_empty, null);
			TextView loadTV = (TextView) emptyView
					.findViewById(R.id.btn_contentpager_empty);
			loadTV.setOnClickListener(new EmptyClickListener(this));
		}
		addView(emptyView, layoutParams);
		if (successView == null) {
			successView = creatSuccessView();
		}
		if (successView == null) {
			throw new IllegalArgumentException("加载成功页面的方法必须实现getSuccessView()");
		}
		addView(successView, layoutParams);
		showPager();
	}

	/**
	 * 创建加载成功布局的方法
	 * 
	 * @return
	 */
	protected abstract View creatSuccessView();

	/**
	 * 加载数据并且刷新界面
	 * 
	 */
	public void loadDataAndRefreshPager() {

		// The request runs off the calling thread; this does not switch to the loading page, which
		// RetryClickListener does first.
		DataManager.getInstance().execute(new LoadDataTask());
	}

	public class LoadDataTask implements Runnable {
		@Override
		public void run() {
			String result = null;
			// Non-empty params choose a POST; null or empty params choose a GET.
			HashMap<String, String> params = requestParams();
			if (params != null && !params.isEmpty()) {
				String noData = params.get("home_fragment");
				String nodata = params.get("homt_nodata");
				if (nodata == null) {
					nodata = "";
				}
				// In packages mode all other params are dropped. The installed-package list is
				// sent as JSON only when the time stored under isday is not today, or when
				// homt_nodata is yes; otherwise the POST carries no fields.
				if (noData != null && noData.equals("packages")) {
					//第一步获取所有的应用程序的信息
					ArrayList<String> installedPackages = ResUtil.getInstalledPackages(MyApplication.getContext());
					params.clear();
					long applicationDate = System.currentTimeMillis();
					long apllicationDate2 = PrefUtil.getLong("isday", 0);
					boolean sameDay = ResUtil.isSameDay(new Date(applicationDate), new Date(apllicationDate2));
					if (!sameDay||nodata.equals("yes")) {
						PackageHelper.getInstance(MyApplication.getContext()).clearCache();
						PackageHelper.getInstance(MyApplication.getContext()).clearCache();
						// Storing now makes later loads on the same day skip sending the package
						// list.
						PrefUtil.putLong("isday", System.currentTimeMillis());
						Gson gson = new Gson();
						String json = gson.toJson(installedPackages);
						params.put("packages", json);
					}
					result = HttpClient.post(getUrl(), params);
				}else {
					result = HttpClient.post(getUrl(), params);
				}
			} else {
				result = HttpClient.get(getUrl());
			}
			if (!TextUtils.isEmpty(result)) {
				// HttpClient returns CONN_FAIL for a connection failure, which maps to the error
				// state.
				if (TextUtils.equals(result, HttpClient.CONN_FAIL)) {
					Log.e("Main", "conn_faille");
					mCurrenState = PagerState.STATE_ERROR;
					ResUtil.runOnMainThread(new ConnFailRunnable(this));
				} else {
					// 加载成功
					mCurrenState = checkData(result);
					if (mCurrenState == PagerState.STATE_SUCCESS) {
						onSuccess(result);
					}
					ResUtil.runOnMainThread(new SuccessRunnable(this));
				}
			} else {
				// 加载失败
				mCurrenState = PagerState.STATE_ERROR;
				ResUtil.runOnMainThread(new EmptyRunnable(this));
			}
		}

	}

	/**
	 * @Des 数据获取成功后的回调方法
	 * @param result
	 */
	protected abstract void onSuccess(String result);

	/**
	 * @Des 发送get或者post请求前 通过此方法设置url、
	 * @return
	 */
	protected abstract String getUrl();

	/**
	 * @Des 发送post请求的话 就需要设置请求的数据
	 * @return
	 */
	protected abstract HashMap<String, String> requestParams();

	/**
	 * 验证返回的json数据是否合法
	 * 
	 * @param result
	 *            待验证的json数据
	 * @return 页面状态
	 */
	protected PagerState checkData(Object result) {
		// A list counts as success only when it is non-empty; any other non-null object, including
		// every string LoadDataTask passes, is success, and null is error.
		if (result != null) {
			if (result instanceof List<?>) {
				List<?> dataList = (List<?>) result;
				if (dataList.size() == 0) {
					return PagerState.STATE_ERROR;
				} else {
					return PagerState.STATE_SUCCESS;
				}
			}
			return PagerState.STATE_SUCCESS;
		} else {
			return PagerState.STATE_ERROR;
		}
	}

	/**
	 * Hides all four pages, then shows the one whose code matches the current state. It needs all
	 * four views, which initContentPager creates before its first call. It must run on the main
	 * thread, which is why the load task posts it.
	 */
	final void showPager() {
		loadingView.setVisibility(View.GONE);
		successView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		switch (mCurrenState.getCode()) {
		case 0: {
			loadingView.setVisibility(View.VISIBLE);
		}
			break;
		case 1: {
			successView.setVisibility(View.VISIBLE);
		}
			break;
		case 2: {
			errorView.setVisibility(View.VISIBLE);
		}
			break;
		case 3: {
			emptyView.setVisibility(View.VISIBLE);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Passing false goes back to the loading page, not the success page, and starts no load.
	 */
	public void showEmptyLayout(boolean isShowEmptyLayout) {
		if (isShowEmptyLayout) {
			mCurrenState = PagerState.STATE_EMPTY;
		} else {
			mCurrenState = PagerState.STATE_LOADING;
		}
		showPager();
	}

	private LoadingDialogUtil dialogUtil;

	/**
	 * Retry on the error page: back to loading, and request again.
	 */
	static class RetryClickListener implements OnClickListener {
		private final PagerManger mPager;

		RetryClickListener(PagerManger pager) {
			mPager = pager;
		}

		@Override
		public void onClick(View v) {
			// Switching to loading before the request keeps the error or empty page from staying
			// up while the new load runs.
			mPager.mCurrenState = PagerState.STATE_LOADING;
			mPager.showPager();
			mPager.loadDataAndRefreshPager();
		}
	}

	/**
	 * Opens the system's network settings.
	 */
	static class NetworkSettingClickListener implements OnClickListener {
		private final PagerManger mPager;

		NetworkSettingClickListener(PagerManger pager) {
			mPager = pager;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			// The stored context may not be an activity, and starting an activity from a
			// non-activity context requires this flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mPager.mContext.startActivity(intent);
		}
	}

	/**
	 * A tap on the empty page loads again, like retry.
	 */
	static class EmptyClickListener extends RetryClickListener {
		/**
		 * Inherits the retry behaviour: back to loading, then a new request.
		 */
		EmptyClickListener(PagerManger pager) {
			super(pager);
		}
	}

	/** Shows the page of the state the load ended in; posted to the main thread. */
	class ConnFailRunnable implements Runnable {
		/**
		 * The task argument is not stored; run reads mCurrenState from the enclosing pager at the
		 * moment it executes.
		 */
		ConnFailRunnable(LoadDataTask task) {
		}

		@Override
		public void run() {
			showPager();
		}
	}

	/**
	 * Behaves exactly like its parent; the separate type only names the path in LoadDataTask that
	 * posted it.
	 */
	class SuccessRunnable extends ConnFailRunnable {
		SuccessRunnable(LoadDataTask task) {
			super(task);
		}
	}

	class EmptyRunnable extends ConnFailRunnable {
		EmptyRunnable(LoadDataTask task) {
			super(task);
		}
	}
}
