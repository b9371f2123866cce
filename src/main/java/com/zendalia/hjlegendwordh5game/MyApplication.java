/*
 * Keeps process-wide static handles filled in Application.onCreate, and each getter returns null
 * before that has run.
 */
package com.zendalia.hjlegendwordh5game;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

/**
 * 全局MyApplication
 */
public class MyApplication extends Application {

	private static Context mContext;
	private static Handler mHandler;
	private static InputMethodManager mInputmanger;
	private static Thread uiThread;
	@Override
	public void onCreate() {
		super.onCreate();
		//第一时间初始化工具类的context句柄
		mContext=this;
		mInputmanger=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The no-argument Handler binds to this thread's Looper, which is the main thread here, so
		// posts through getMyHanlder run on it.
		mHandler=new Handler();
		uiThread=Thread.currentThread();
	}
	public static Context getMyContext(){
		return mContext;
	}
	public static Handler getMyHanlder(){
		return mHandler;
	}
	public static Thread getMainThread(){
		return uiThread;
	}
	public static InputMethodManager getMyInputManager(){
		return mInputmanger;
	}
}
