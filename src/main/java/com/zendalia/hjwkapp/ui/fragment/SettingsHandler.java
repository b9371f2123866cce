/*
 * Handler of the profile screen: SubmitUserInfoCallback sends what 3 when a nickname or signature
 * edit fails, and this shows a retry toast.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * Messages of the profile screen: 3 = the edit could not be sent.
 */
class SettingsHandler extends Handler {

	/**
	 * Weak, so queued messages do not keep a closed screen alive.
	 */
	private final WeakReference<SelfSettingsFragment> fragmentRef;

	SettingsHandler(SelfSettingsFragment fragment) {
		fragmentRef = new WeakReference<SelfSettingsFragment>(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what is ignored, and so is 3 once the fragment is gone.
		if (msg.what == 3 && fragmentRef.get() != null) {
			ToastUtil.show(MyApplication.getContext(), "提交失败,请稍后再试");
		}
	}
}
