/*
 * Applies one dialog theme to every subclass, which then supplies only its content layout.
 */
package com.zendalia.hjlegendwordh5game.dialog;

import android.app.Dialog;
import android.content.Context;

import com.zenterix.wk.R;

/**
 * 对话框基类：无标题、透明背景，内容由子类的布局提供
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context, R.style.dialog);
	}
}
