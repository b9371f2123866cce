/*
 * A LinearLayoutManager from the one-argument constructor, so it starts vertical; setOrientation
 * can change that.
 */
package com.zendalia.hjwkapp.ui.weight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 列表的布局管理器(横向或纵向)
 */
public class CustomLayoutManager extends LinearLayoutManager {

	public CustomLayoutManager(Context context) {
		super(context);
	}
}
