package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

/**
 * A page of the article list (ARTICLE_LIST_URL) as the image grid reads it.
 */
public class ImgListBean {

	private int has_more;
	private ArrayList<ImgItme> list;

	public int getHas_more() {
		return has_more;
	}

	/**
	 * Null when the answer has no list.
	 */
	public ArrayList<ImgItme> getList() {
		return list;
	}

	public static class ImgItme {
		private String title;
		private String detail_id;
		private long ctime;
		private String img;

		public String getTitle() {
			return title;
		}

		public String getDetail_id() {
			return detail_id;
		}

		public long getCtime() {
			return ctime;
		}

		public String getImg() {
			return img;
		}
	}
}
