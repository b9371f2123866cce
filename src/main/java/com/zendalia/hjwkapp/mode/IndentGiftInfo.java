/*
 * Holds two lists of IntentGift, gift_list and order_list, both starting empty, plus a has_more
 * flag that toString omits.
 */
package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

public class IndentGiftInfo {
	public int has_more;
	public ArrayList<IntentGift> gift_list = new ArrayList<IndentGiftInfo.IntentGift>();
	public ArrayList<IntentGift> order_list = new ArrayList<IndentGiftInfo.IntentGift>();

	@Override
	public String toString() {
		return "IndentGiftInfo [gift_list=" + gift_list + ", order_list="
				+ order_list + "]";
	}

	/**
	 * Inner, non-static class, so creating one needs an enclosing IndentGiftInfo instance, as in
	 * info.new IntentGift().
	 */
	public class IntentGift {
		public String gift_id;
		public String title;
		public String icon;
		public String gift_code;
		public String end_date;

		@Override
		public String toString() {
			return "IntentGift [gift_id=" + gift_id + ", title=" + title
					+ ", icon=" + icon + ", gift_code=" + gift_code
					+ ", end_date=" + end_date + "]";
		}

	}

}
