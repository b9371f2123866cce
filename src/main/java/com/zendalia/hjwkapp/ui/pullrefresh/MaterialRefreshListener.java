package com.zendalia.hjwkapp.ui.pullrefresh;

/**
 * 下拉刷新、上拉加载更多的回调
 */
public interface MaterialRefreshListener {

	/** A pull down was released past the threshold. */
	void onRefresh(MaterialRefreshLayout materialRefreshLayout);

	/** A pull up at the end of the list was released past the threshold, with load-more on. */
	void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);

	/** A refresh or a load-more has been finished. */
	default void onfinish() {
	}
}
