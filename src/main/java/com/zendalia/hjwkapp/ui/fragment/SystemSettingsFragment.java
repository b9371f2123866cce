/*
 * Builds the system settings screen: a cached layout with a title bar whose back button finishes
 * the activity, plus four tappable rows served by one click listener. Check update calls
 * HjAppUpdateChecker when ResUtil reports a network, and otherwise shows a dimmed popup. Clear
 * cache calls CacheUtils and re-reads the size label a second later. About and feedback start
 * ReplacFragmentActivity with different "postion" extras, and every click path returns quietly
 * when getActivity() is null.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.CacheUtils;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.updata.HjAppUpdateChecker;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

public class SystemSettingsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Inflated once and kept across onCreateView calls, so initViews and initTitleBar run only on
	 * the first call.
	 */
	private View rootView;

	TextView cacheSizeText;
	private PopupWindow cachePopup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 系统设置
		if (rootView == null) {
			rootView = ViewInflater.inflate(R.layout.system_settings_fragment);

			// 初始化视图
			initViews(rootView);

			// 初始化标题栏
			initTitleBar(rootView);
		} else {
			// A reused view may still sit in the container of an earlier creation, so it is passed
			// to ResUtil.removeFromParent before being returned; Android does not let a view that
			// already has a parent be added to another.
			ResUtil.removeFromParent(rootView);
		}

		return rootView;
	}

	/**
	 * 初始化标题栏
	 * 
	 * @param rootView
	 */
	private void initTitleBar(View rootView) {
		// Captured once here, so the back button finishes the activity that existed when the title
		// bar was built, or does nothing if there was none.
		final FragmentActivity act = getActivity();
		ComTitleBar titleBar = new ComTitleBar(rootView);

		// 设置标题
		titleBar.setTitle("系统设置");

		// 隐藏第二个图标
		titleBar.hintSharedLayout();

		// 返回按钮事件
		titleBar.setBackListener(new ComTitleBar.BackListener() {
			@Override
			public void onBack() {
				if (null != act) {
					act.finish();
				}

			}
		});

	}

	private void initViews(View rootView) {

		LinearLayout checkUpdata = (LinearLayout) rootView.findViewById(R.id.ll_check_updata);
		LinearLayout clearCache = (LinearLayout) rootView.findViewById(R.id.ll_clear_cache);
		LinearLayout aboutOur = (LinearLayout) rootView.findViewById(R.id.ll_about_our);
		LinearLayout ideaFeedback = (LinearLayout) rootView.findViewById(R.id.ll_idea_feedback);

		cacheSizeText = (TextView) rootView.findViewById(R.id.tv_cache_num);
		// The size is read only at first inflation and after a clear, so a reused view keeps its
		// last shown value.
		cacheSizeText.setText(CacheUtils.getCacheSize(MyApplication.getContext()));

		checkUpdata.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		aboutOur.setOnClickListener(this);
		ideaFeedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Activity act = getActivity();
		if (null == act) {
			return;
		}

		// About and feedback both open ReplacFragmentActivity with this intent and differ only in
		// the integer stored under the "postion" key, 110 or 111.
		Intent intent = new Intent(act, ReplacFragmentActivity.class);

		switch (v.getId()) {
		case R.id.ll_check_updata:
			// 检查更新
			checkUpdate(act, intent);
			break;
		case R.id.ll_clear_cache:
			// 清除缓存
			CacheUtils.clearCache(MyApplication.getContext());
			// The label is re-read 1000 ms after clearCache returns rather than straight away.
			ResUtil.postDelayed(new Runnable() {
				@Override
				public void run() {
					cacheSizeText.setText(CacheUtils.getCacheSize(MyApplication.getContext()));
				}
			}, 1000);
			break;
		case R.id.ll_about_our:
			// 关于我们
			openAbout(act, intent);

			break;
		case R.id.ll_idea_feedback:
			// 意见反馈
			openFeedback(act, intent);
			break;
		}

	}

	private void openAbout(Activity act, Intent intent) {
		if (null == act) {
			return;
		}

		intent.putExtra("postion", 110);
		startActivity(intent);
	}

	private void openFeedback(Activity act, Intent intent) {
		if (null == act) {
			return;
		}

		intent.putExtra("postion", 111);
		startActivity(intent);
	}

	private void checkUpdate(Activity act, Intent intent) {
		if (act == null) {
			return;
		}

		if (ResUtil.isNetworkAvailable()) {

			HjAppUpdateChecker.getInstance(act).checkManualUpdate();
		} else {
			// 没有网络时弹出提示
			showNetworkDialog();
		}

	}

	// 显示没有网络的弹窗
	@SuppressWarnings("deprecation")
	private void showNetworkDialog() {

		Activity act = getActivity();
		if (null == act) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.check_updata_net_work, null);
		// Spans the full width, wraps the inflated content's height and is centred on the screen
		// further down.
		cachePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 需要设置一下此参数，点击外边可消失
		cachePopup.setFocusable(true);
		// 设置点击窗口外边窗口消失
		int color = 0xb0000000;
		ColorDrawable colorDrawable = new ColorDrawable(color);
		cachePopup.setBackgroundDrawable(colorDrawable);
		// 设置弹窗动画
		cachePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置弹窗位置
		cachePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams params = act.getWindow().getAttributes();
		// Dims the whole activity window to 70% opacity while the popup is shown; the dismiss
		// listener is given both this fragment and the activity.
		params.alpha = 0.7f;
		Window window = act.getWindow();
		if (null != window) {
			window.setAttributes(params);
		}

		if (null != act) {
			cachePopup.setOnDismissListener(new PopupDismissListener(this, act));
		}
	}

}
