package com.zendalia.hjwkapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

/**
 * Keeps the app's open screens, to close one, all of them, or find the current one.
 */
public class AppActivityManager {

	private static AppActivityManager sInstance;
	private final Stack<Activity> mActivities = new Stack<Activity>();

	public static synchronized AppActivityManager getInstance() {
		if (sInstance == null) {
			sInstance = new AppActivityManager();
		}
		return sInstance;
	}

	public static void startActivity(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/**
	 * Closes the screen and forgets it.
	 */
	public void removeActivity(Activity activity) {
		mActivities.remove(activity);
		activity.finish();
	}

	public void finishTo(Activity activity) {
		removeActivity(activity);
	}

	/**
	 * The screen added last that is still open, or null.
	 */
	public Activity getCurrentActivity() {
		for (int i = mActivities.size() - 1; i >= 0; i--) {
			if (!mActivities.get(i).isFinishing()) {
				return mActivities.get(i);
			}
		}
		return null;
	}

	/**
	 * Closes every screen and ends the process.
	 */
	public void exitApp(Context context) {
		for (Activity activity : mActivities) {
			activity.finish();
		}
		mActivities.clear();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
