/*
 * Runs the app's main screen, a four-page pager switched by a radio-button tab bar, where each tab
 * change asks the page's fragment from FragmentFactory to load its data. EventBus messages,
 * registered in initViews and unregistered in onDestroy, can pick a tab (CheckPageBean) or slide
 * the tab bar in or out (EventMain). The animating flag and pendingEvent put those slides in
 * sequence: an event that arrives mid-slide is stored and replayed from onTabAnimationEnd, and
 * only the latest stored one survives. Back exits only when pressed twice within two seconds, and
 * a touch outside a focused EditText hides the soft keyboard.
 */
package com.zendalia.hjwkapp.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.zendalia.hjwkapp.AppActivityManager;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.CheckPageBean;
import com.zendalia.hjwkapp.mode.EventMain;
import com.zendalia.hjwkapp.ui.adapter.MainPagerAdapter;
import com.zendalia.hjwkapp.ui.factory.FragmentFactory;
import com.zendalia.hjwkapp.ui.fragment.AbsNetFragment;
import com.zendalia.hjwkapp.ui.weight.NoScorllViewPager;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends FragmentActivity {

	public static final int DEFAULT_PAGE = 0;

	private ExitHandler exitHandler;
	/**
	 * True from a first back press until ExitHandler clears it about two seconds later.
	 */
	private boolean backPressed;

	private NoScorllViewPager viewPager;
	private RadioGroup tabGroup;
	private RadioButton mallButton;
	private RadioButton freeGameButton;
	View tabBar;

	/**
	 * setupWindow must run before setContentView because requestWindowFeature is only accepted
	 * before content is set; any exception during setup finishes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setupWindow();
			setContentView(R.layout.activity_main);
			initViews();
			createAnimListeners();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * The tab listener is set before rb_one is checked, so that check already fires
	 * TabCheckedListener, shows page 0 and loads its data; the adapter must be in place before
	 * that setCurrentItem.
	 */
	private void initViews() {
		viewPager = (NoScorllViewPager) findViewById(R.id.vp_main);
		tabGroup = (RadioGroup) findViewById(R.id.rg_group);
		tabBar = findViewById(R.id.tab);
		String[] titleTabs = ResUtil.getStringArray(R.array.tab_array);
		tabGroup.setOnCheckedChangeListener(new TabCheckedListener());
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(),
				titleTabs));

		((RadioButton) findViewById(R.id.rb_one)).setChecked(true);
		freeGameButton = (RadioButton) findViewById(R.id.rb_two);
		mallButton = (RadioButton) findViewById(R.id.rb_three);
		// 注册事件
		EventBus.getDefault().register(this);
	}

	/**
	 * Maps a tab id to page index 0 to 3 and switches without a scroll animation; an unknown id
	 * leaves -1, and the instanceof check then skips loadData when the factory returns null or a
	 * non-network fragment.
	 */
	class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int pageIndex = -1;
			switch (checkedId) {
			case R.id.rb_one:
				viewPager.setCurrentItem(0, false);
				pageIndex = 0;
				break;
			case R.id.rb_two:
				viewPager.setCurrentItem(1, false);
				pageIndex = 1;
				MobclickAgent.onEvent(MainActivity.this,"Free_game");
				break;
			case R.id.rb_three:
				viewPager.setCurrentItem(2, false);
				pageIndex = 2;
				// 延迟加载fragment数据
				ResUtil.runDelayed(new IntegralDelayTask(this), 500);
				MobclickAgent.onEvent(MainActivity.this,"Integral_mall");
				break;
			case R.id.rb_fore:
				pageIndex = 3;
				// 延迟加载fragment数据
				ResUtil.runDelayed(new ForeDelayTask(this), 500);
				viewPager.setCurrentItem(3, false);
				break;
			default:
				break;
			}

			// 用来加载当前页面的Fragment数据
			Fragment page = FragmentFactory
					.getFragment(pageIndex);
			if (page instanceof AbsNetFragment) {
				AbsNetFragment f = (AbsNetFragment) page;
				f.loadData();
			}

		}
	}

	/**
	 * On API 19 and above the content is laid out under a translucent status bar instead of below
	 * it.
	 */
	private void setupWindow() {
		AppActivityManager.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // title
		Log.e("Main", "宽 = " + ViewInflater.getScreenWidth());
		Log.e("Main", "高 = " + ViewInflater.getScreenHeight());
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (!backPressed) {
				backPressed = true;
				Toast.makeText(getApplicationContext(), "再按一次退出应用",
						Toast.LENGTH_SHORT).show();
				if (exitHandler == null) {
					exitHandler = new ExitHandler(this);
				}
				exitHandler.sendEmptyMessageDelayed(0, 2000L);
			} else {
				AppActivityManager.getInstance().exitApp(getApplicationContext());
			}
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	// 检查当前的界面
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void checkPage(CheckPageBean bean) {
		switch (bean.checkPage) {
		case 1:
			// 跳转到免费游戏界面
			if (freeGameButton != null) {
				freeGameButton.setChecked(true);
				tabBar.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			if (mallButton != null) {
				mallButton.setChecked(true);
				tabBar.setVisibility(View.VISIBLE);
			}
			break;
		default:

			break;
		}
	}

	// 配置显示的属性
	boolean tabShowing = false; // 标识tab栏是否正在显示
	boolean tabHiding = false; // 标识tab栏是否正在隐藏

	/**
	 * 要求：必须要动画执行完才能才允许第二次执行
	 *
	 * @param event 隐藏：event.start = 2; 显示 ： event.start = 1;
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void startAnimation(EventMain event) {

        if (animating || event == null) {
            pendingEvent = event;
            return;
        }
        switch (event.start) {
            // 显示tabBar
		case 1:
			if (!tabGroup.isShown() && !animating) {

				if (!tabGroup.isShown()) {
					tabShowing = true;
					animating = true;
					Animation animation = AnimationUtils.loadAnimation(MyApplication.getContext(),
							R.anim.anim_bottom_in);
					animation.setAnimationListener(showListener);
					tabBar.startAnimation(animation);
				}

			}
			break;
		// 隐藏tabBar
		case 2:
			if (tabGroup.isShown() && !animating) {

				if (tabGroup.isShown()) {
					tabHiding = true;
					animating = true;
					Animation animation = AnimationUtils.loadAnimation(MyApplication.getContext(),
							R.anim.anim_bottom_out);
					animation.setAnimationListener(hideListener);
					tabBar.startAnimation(animation);
				}

			}
			break;
		}
	}

	/**
	 * Removing queued messages keeps the back-press reset from firing after destruction, and
	 * unregistering pairs with the registration in initViews; the static FragmentFactory.fragments
	 * reference is dropped here.
	 */
	@Override
	protected void onDestroy() {
		if (exitHandler != null) {
			exitHandler.removeCallbacksAndMessages(null);
		}
		// 反注册事件
		EventBus.getDefault().unregister(this);
		if (FragmentFactory.fragments != null) {
			FragmentFactory.fragments = null;
		}
		if (FragmentFactory.fragments != null) {
			FragmentFactory.fragments.clear();
			FragmentFactory.fragments = null;
		}

		super.onDestroy();
	}

	// 点击软键盘外面的地方软键盘自动关闭，无需处理关闭事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				View v = getCurrentFocus();
				if (isTouchOutsideEditText(v, ev)) {
					hideKeyboard(v.getWindowToken());
				}
			}
		} catch (Exception localException) {
		}
		return super.dispatchTouchEvent(ev);
	}

	// 判断手指触摸的区域
	private boolean isTouchOutsideEditText(View paramView, MotionEvent event) {
		boolean b = true;
		try {
			if (paramView == null || !(paramView instanceof EditText)) {
				return false;
			}

			int[] loc = new int[] { 0, 0 };
			paramView.getLocationInWindow(loc);

			int top = loc[1];
			int bottom = top + paramView.getHeight();
			int left = loc[0];
			int right = left + paramView.getWidth();

			float x = event.getX();
			float y = event.getY();
			if (x > left && x < right && y > top && y < bottom) {
				b = false;
			}

			return b;
		} catch (Exception e) {
			return false;
		}

	}

	// 隐藏软键盘
	private void hideKeyboard(IBinder binder) {
		try {
			if (binder != null) {
				InputMethodManager inputMgr = MyApplication
						.getInputMethodManager();
				if (inputMgr != null) {
					inputMgr.hideSoftInputFromWindow(binder, 2);
				}
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		// The analytics session calls in onResume and onPause are made as a pair.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 两秒后重置返回键状态
	public static class ExitHandler extends Handler {

		private WeakReference<MainActivity> activityRef;

		public ExitHandler(MainActivity activity) {
			this.activityRef = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MainActivity activity = activityRef.get();
			switch (msg.what) {
			case 0:
				// 表示退出
				if (activity != null) {
					activity.backPressed = false;
				}
				break;
			default:
				break;

			}
		}
	}

	// ----------------动画监听---------------------
	private void createAnimListeners() {
		hideListener = new HideAnimListener(this);
		showListener = new ShowAnimListener(this);
	}

	private Animation.AnimationListener hideListener;
	private Animation.AnimationListener showListener;
	/**
	 * True from the start of a slide until its listener's onAnimationEnd; pendingEvent holds at
	 * most one waiting event.
	 */
	boolean animating = false;
	EventMain pendingEvent;

	/**
	 * Hides the tab bar when its slide-out ends, then plays the event that came meanwhile.
	 */
	static class HideAnimListener implements Animation.AnimationListener {
		private final WeakReference<MainActivity> activityRef;

		HideAnimListener(MainActivity activity) {
			activityRef = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Setting GONE at the end makes tabGroup.isShown false, which is what later lets a
			// show event run.
			MainActivity activity = activityRef.get();
			if (activity != null) {
				activity.tabBar.setVisibility(View.GONE);
				activity.tabHiding = false;
				activity.onTabAnimationEnd();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Shows the tab bar as its slide-in starts; when it ends, plays the event that came meanwhile.
	 */
	static class ShowAnimListener implements Animation.AnimationListener {
		private final WeakReference<MainActivity> activityRef;

		ShowAnimListener(MainActivity activity) {
			activityRef = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// The bar becomes visible as the slide begins so it is drawn while moving in.
			MainActivity activity = activityRef.get();
			if (activity != null) {
				activity.tabBar.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			MainActivity activity = activityRef.get();
			if (activity != null) {
				activity.tabShowing = false;
				activity.onTabAnimationEnd();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * pendingEvent is cleared before the replay, since startAnimation may store a new event again.
	 */
	private void onTabAnimationEnd() {
		animating = false;
		if (pendingEvent != null) {
			EventMain event = pendingEvent;
			pendingEvent = null;
			startAnimation(event);
		}
	}

	/**
	 * 延迟加载积分商城页的数据: by now its page exists, so loadData can request.
	 */
	class IntegralDelayTask implements Runnable {
		IntegralDelayTask(TabCheckedListener listener) {
		}

		/**
		 * Fetches the fragment at fixed index 2 and loads it only if it is an AbsNetFragment.
		 */
		@Override
		public void run() {
			Fragment page = FragmentFactory.getFragment(2);
			if (page instanceof AbsNetFragment) {
				((AbsNetFragment) page).loadData();
			}
		}
	}

	/**
	 * 延迟加载个人中心页的数据, as for the mall tab.
	 */
	class ForeDelayTask implements Runnable {
		ForeDelayTask(TabCheckedListener listener) {
		}

		/**
		 * Same as the mall task but for index 3; the listener argument is ignored.
		 */
		@Override
		public void run() {
			Fragment page = FragmentFactory.getFragment(3);
			if (page instanceof AbsNetFragment) {
				((AbsNetFragment) page).loadData();
			}
		}
	}
}
