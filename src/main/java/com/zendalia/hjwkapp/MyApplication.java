/*
 * Stores the application as a static Context and, in onCreate on the main thread, captures a
 * main-thread Handler, that Thread and the InputMethodManager for static access; it also
 * initializes xUtils and the ad SDK. Every static getter returns null until onCreate has run, and
 * getInstance casts the stored Context back to MyApplication.
 */
package com.zendalia.hjwkapp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.zendalia.sdk.ad.core.AdSdkInitializer;

import org.xutils.x;

public class MyApplication extends Application {

	private static Context sContext;
	private static Handler sMainHandler;
	private static InputMethodManager sInputMethodManager;
	private static Thread sMainThread;

	@Override
	public void onCreate() {
		super.onCreate();

		sContext = this;

		x.Ext.init(this);

		sInputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The no-argument Handler binds to the looper of the calling thread, which is the main
		// thread here, so posts to it run on the UI thread.
		sMainHandler = new Handler();
		sMainThread = Thread.currentThread();

		AdSdkInitializer.init(this, "YOUR_APP_ID");
	}

	public static Context getContext() {
		return sContext;
	}

	public static MyApplication getInstance() {
		return (MyApplication) sContext;
	}

	public static Handler getMainHandler() {
		return sMainHandler;
	}

	public static Thread getMainThread() {
		return sMainThread;
	}

	public static InputMethodManager getInputMethodManager() {
		return sInputMethodManager;
	}
}
