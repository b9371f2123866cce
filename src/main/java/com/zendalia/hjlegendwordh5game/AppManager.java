/*
 * Keeps a process-wide stack of the activities added to it, so the app can find the latest one or
 * close them all. Exiting finishes every live one, empties the stack and then kills the process.
 */
package com.zendalia.hjlegendwordh5game;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity栈管理：记录打开的activity，用于退出应用
 */
public class AppManager {

	/**
	 * Static, so it holds its activities regardless of the instance until finishAllActivity clears
	 * it.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前activity（最后加入的），没有时为null
	 */
	public Activity currentActivity() {
		// The most recently added one, even if it is already finishing.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	public void finishAllActivity() {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after finishing, so no closed activity stays referenced.
		activityStack.clear();
	}

	/**
	 * 退出应用
	 */
	public void AppExit(Context context) {
		finishAllActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
