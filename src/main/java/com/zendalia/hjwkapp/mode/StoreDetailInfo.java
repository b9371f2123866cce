/*
 * Wraps a request id and one Info record describing a gift's details. request_id is a boxed Long,
 * so it is null rather than zero until set.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;

public class StoreDetailInfo implements Serializable {

	public Long request_id;

	@Override
	public String toString() {
		return "StoreDetailInfo [request_id=" + request_id + ", info=" + info
				+ "]";
	}

	public Info info;

	/**
	 * Nearly every field is a String, even counts and scores; only status is an int.
	 */
	public class Info implements Serializable {

		public String end_date;
		public String instructions;
		public String needed_score;
		public String giftcode_leftcnt;
		public String gift_id;
		public String background_img;
		public String get_cnt;
		public String gift_type;
		public String title;
		public String content;
		public String gift_code;
		public String gift_cd_key;
		@Override
		public String toString() {
			// Prints background_img under the label icon, includes status, and leaves out
			// gift_code and gift_cd_key.
			return "Info [end_date=" + end_date + ", instructions="
					+ instructions + ", needed_score=" + needed_score
					+ ", giftcode_leftcnt=" + giftcode_leftcnt + ", gift_id="
					+ gift_id + ", icon=" + background_img + ", get_cnt="
					+ get_cnt + ", gift_type=" + gift_type + ", title=" + title
					+ ", content=" + content + ", status=" + status + "]";
		}
		public int status;

	}
}
