package com.zendalia.hjwkapp.ui.view;

/**
 * Events of the rows of a SwipeListView's list.
 */
public interface SwipeListViewListener {

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	/**
	 * The list's rows changed, e.g. one was deleted.
	 */
	void onListChanged();

	void onMove(int position, float x);
}
