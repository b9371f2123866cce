package com.zendalia.hjwkapp.ui.fragment;

/**
 * Keeps the parsed data of a pager's pages by position (ListPageFragment keeps each page's
 * ListInfo).
 */
public interface PageDataCache {

	Object getPageData(int position);

	void setPageData(int position, Object data);
}
