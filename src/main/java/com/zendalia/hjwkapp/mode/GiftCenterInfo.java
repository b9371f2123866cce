/*
 * Holds a page of per-game gift summaries with a total count and a has_more flag; the list starts
 * null.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftCenterInfo {
	public int total_cnt;
	public int has_more;

	public ArrayList<GiftDetail> list;

	public class GiftDetail implements Serializable {
		public int game_id;
		public String game_name;
		public String icon;
		public int gift_cnt;
		public String description;
	}
}
