package com.zendalia.hjwkapp.ui.adapter;

import com.zendalia.hjwkapp.mode.CmsItemInfo;

import java.util.ArrayList;

/**
 * 资讯列表: the news rows of HomeRecomAdapter.
 */
public class CmsRecomAdapter extends HomeRecomAdapter {

	public CmsRecomAdapter(ArrayList<CmsItemInfo> list) {
		super(list);
	}
}
