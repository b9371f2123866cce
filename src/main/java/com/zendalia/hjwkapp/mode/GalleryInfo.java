/*
 * Holds a page of gallery items with a has_more flag; the list starts null.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryInfo implements Serializable {
	public int has_more;
	public ArrayList<GalleryItem> list;

	/**
	 * Inner, non-static class, so each item needs an enclosing GalleryInfo instance to be created.
	 */
	public class GalleryItem implements Serializable {
		public long mtime;
		public String title;
		public ArrayList<String> thumb_image_list;
		public String desc;
		public String type_tag;
		public String detail_id;
	}
}
