/*
 * Holds a page of HjItemInfo with a total count, a list style and a has_more flag.
 */
package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

public class ListInfo {

	public int total_cnt;
	public int has_more;

	public int list_style;

	@Override
	public String toString() {
		return "ListInfo [total_cnt=" + total_cnt + ", has_more=" + has_more
				+ ", list_style=" + list_style + ", list=" + list + "]";
	}

	public ArrayList<HjItemInfo> list;

	/**
	 * Returns false both when list is null and when it is empty.
	 */
	public boolean hasData() {
		return list != null && !list.isEmpty();
	}

}
