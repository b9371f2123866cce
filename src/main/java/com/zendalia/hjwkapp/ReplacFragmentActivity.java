/*
 * Hosts one fragment chosen by an integer position: onCreate registers the activity with
 * AppActivityManager, reads the position from the intent, gets the fragment from FragmentFactory
 * and puts it into fl_main. Touches are watched so that a press outside a focused EditText hides
 * the soft keyboard through MyApplication's InputMethodManager. Resume and pause are reported to
 * MobclickAgent. Any exception during setup finishes the activity.
 */
package com.zendalia.hjwkapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zendalia.hjwkapp.ui.factory.FragmentFactory;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

@SuppressLint("NewApi")
public class ReplacFragmentActivity extends FragmentActivity {
	/**
	 * The key string is spelled "postion"; senders must use this constant, not a retyped key, or
	 * the position falls back to DEFAULT_POSITION.
	 */
	public static final String EXTRA_POSITION = "postion";
	public static final int DEFAULT_POSITION = 0;
	private Fragment currentFragment;
	private boolean mHandled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			AppActivityManager.getInstance().addActivity(this);
			Log.e("Main", "宽 = " + ViewInflater.getScreenWidth());
			Log.e("Main", "高 = " + ViewInflater.getScreenHeight());

			// On API 19 and above the layout extends under a translucent status bar, so the layout
			// itself must leave room at the top.
			if (Build.VERSION.SDK_INT >= 19) {
				// 布局延伸到状态栏下
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

				// 透明状态栏
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			}

			setContentView(R.layout.activity_fragment_layout);
			Intent extras = getIntent();

			int pos = extras.getIntExtra(EXTRA_POSITION, DEFAULT_POSITION);

			// Arguments are forwarded only when a Serializable extra is keyed by the position as
			// text: for position 2 the key is "2", and then the whole extras Bundle goes to the
			// factory.
			Serializable sa = extras.getSerializableExtra("" + pos);

			if (sa != null) {
				Bundle args = extras.getExtras();
				currentFragment = FragmentFactory.createFragment(pos, args);
			} else {

				currentFragment = FragmentFactory.createFragment(pos);
			}
			
			// A null fragment leaves fl_main empty instead of failing the transaction.
			if (currentFragment != null) {

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fl_main, currentFragment).commit();
			}

		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back unregisters the activity and returns true without calling super, so this method
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppActivityManager.getInstance().removeActivity(this);
			mHandled = true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return mHandled;
	}

	/**
	 * Tells the user that a request of the shown screen could not reach the server.
	 */
	public void showNetErrorToast() {
		ToastUtil.show(this, "网络异常,请检查网络");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentFragment != null) {
			currentFragment = null;
		}
		// After the fragment reference is dropped, the content is swapped to null_layout and a
		// collection is requested.
		setContentView(R.layout.null_layout);
		System.gc();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		try {
			// Only ACTION_DOWN is checked, and super is always called afterwards, so the touch
			// still reaches the views; exceptions from the check are ignored.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {

				View v = getCurrentFocus();
				if (isTouchOutsideEditText(v, ev)) {
					hideKeyboard(v.getWindowToken());
				}
			}
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. Example: an EditText at (100, 200) sized 300×50 spans x 100–400 and y 200–250; a
	 * touch at (150, 220) is inside and gives false, one at (150, 260) gives true. Touches exactly
	 * on an edge count as outside, and a null or non-EditText view gives false.
	 */
	private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
		if (v != null) {
			try {
				if (v instanceof EditText) {
					int[] leftTop = { 0, 0 };
					// 获取输入框当前的location位置
					v.getLocationInWindow(leftTop);
					int left = leftTop[0];
					int top = leftTop[1];
					int bottom = top + v.getHeight();
					int right = left + v.getWidth();

					if (ev.getX() > left && ev.getX() < right && ev.getY() > top
							&& ev.getY() < bottom) {
						// 如果触点在输入框上，则不需要隐藏键盘
						return false;
					} else {
						return true;
					}
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {

		// A null token or a null manager (before MyApplication.onCreate) makes this a no-op.
		if (token != null) {
			try {
				InputMethodManager mInputMethodManager = MyApplication
						.getInputMethodManager();
				if (mInputMethodManager != null) {
					mInputMethodManager.hideSoftInputFromWindow(token,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} catch (Exception e) {
			}
		}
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
}
