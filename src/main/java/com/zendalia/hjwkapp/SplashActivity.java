/*
 * Splash screen that starts the app's startup work and then moves on after a fixed delay. onCreate
 * runs the cache task, the launch InitTask and, only when online, the StartupTask, then schedules
 * message 0 on SplashHandler 3000 ms later. The handler opens WelcomeActivity while the "isFirst"
 * preference is true (its default) and MainActivity otherwise, finishing the splash in both cases.
 * onDestroy clears pending messages so a destroyed splash does not navigate.
 */
package com.zendalia.hjwkapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.zendalia.hjwkapp.content.init.cache.CacheChecker;
import com.zendalia.hjwkapp.content.init.cache.CacheTask;
import com.zendalia.hjwkapp.content.init.launch.InitTask;
import com.zendalia.hjwkapp.content.init.startup.StartupTask;
import com.zendalia.hjlegendwordh5game.content.NetTaskManager;
import com.zendalia.hjwkapp.ui.activity.MainActivity;
import com.zendalia.hjwkapp.ui.activity.WelcomeActivity;
import com.zendalia.hjlegendwordh5game.content.NetworkManager;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zenterix.wk.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class SplashActivity extends FragmentActivity{

	private ScaleAnimation animation;
	private SplashHandler handler;

	private NetTaskManager netTaskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app's task already exists and this launch is a launcher MAIN intent, the splash
		// finishes at once, so the existing task comes to the front instead of restarting.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null
					&& action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}

		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		try {

			handler = new SplashHandler(this);

			// 处理数据请求
			runInitTasks();
			runLaunchTask();
			startNetTasks();

			if (handler != null) {
				// The 3000 ms delay is the only trigger for leaving the splash; none of the tasks
				// started above signal completion here.
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	public void startNetTasks() {

		// With no connection the startup request is skipped entirely, not queued.
		if (NetworkManager.isNetworkConnected(MyApplication.getContext())) {

			new StartupTask(MyApplication.getContext()).process();
		}
	}

	public void runLaunchTask() {

		new InitTask(MyApplication.getContext()).process();
	}

	public void runInitTasks() {

		// The NetTaskManager is created once per activity and shared with the CacheTask, while the
		// same CacheChecker serves both as its input and as its enable judge.
		if (netTaskManager == null) {

			netTaskManager = new NetTaskManager(MyApplication.getContext());
		}

		CacheChecker checker = new CacheChecker(MyApplication.getContext());
		CacheTask task = new CacheTask(MyApplication.getContext(), checker);
		task.setNetTaskManager(netTaskManager);
		task.setEnableJudge(checker);
		task.process();
	}

	/**
	 * 初始化缩放动画
	 */
	private void initAnimation() {
		// Scales from 0 to 1 around the view's centre over 800 ms; setFillAfter keeps the final
		// full size after it ends.
		animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationEndListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removing all callbacks and messages cancels the delayed navigation if the splash is
		// destroyed within the 3000 ms.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * 此类用作接收消息，在不造成内存泄漏的情况下控制UI作出相应的变化
	 */
	static class SplashHandler extends Handler {
		WeakReference<SplashActivity> activityRef;

		public SplashHandler(SplashActivity splash) {
			activityRef = new WeakReference<SplashActivity>(splash);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only reads "isFirst" (default true); the flag is not written here. Each branch
			// rechecks the weak reference, because the activity may already be gone when the
			// delayed message arrives.
			if (PrefUtil.getBoolean("isFirst", true)) {
				SplashActivity splash = activityRef.get();
				if (null == splash) {
					return;
				}
				AppActivityManager.startActivity(splash,
						WelcomeActivity.class);
				splash.finish();
			} else {
				SplashActivity splash = activityRef.get();
				if (null == splash) {
					return;
				}
				AppActivityManager.startActivity(splash, MainActivity.class);
				splash.finish();
			}
		}
	}

	/**
	 * Listener of the unused scale animation; the timed SplashHandler moves on, so nothing is left
	 * to do when it ends.
	 */
	static class AnimationEndListener implements Animation.AnimationListener {
		AnimationEndListener(SplashActivity splash) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}
}
