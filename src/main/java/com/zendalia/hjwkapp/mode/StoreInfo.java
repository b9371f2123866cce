/*
 * Holds a page of GoodInfo entries that starts empty, a score kept as a string, and a has_more
 * flag.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreInfo {

	public int has_more;

	public String score;
	public ArrayList<GoodInfo> list = new ArrayList<StoreInfo.GoodInfo>();

	@Override
	public String toString() {
		return "StoreInfo [has_more=" + has_more + ", list=" + list
				+ ", score=" + score + "]";
	}

	/**
	 * Static nested class, so entries can be created without a StoreInfo instance, unlike the
	 * inner item classes in the other files here.
	 */
	public static class GoodInfo implements Serializable {
		public int gift_id;
		public String title;
		public int needed_score;
		public String icon;

		@Override
		public String toString() {
			return "GoodInfo [gift_id=" + gift_id + ", title=" + title
					+ ", needed_score=" + needed_score + ", icon=" + icon + "]";
		}

	}
}
