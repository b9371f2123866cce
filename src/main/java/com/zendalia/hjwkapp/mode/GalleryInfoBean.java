/*
 * Wraps a single Gallery_info record that describes one gallery. The wrapper's toString nests the
 * inner record's toString, so logging the bean prints every field.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryInfoBean implements Serializable {


	public Gallery_info info;

	@Override
	public String toString() {
		return "GalleryInfoBean{" +
				"info=" + info +
				'}';
	}

	public class Gallery_info implements Serializable{

		public String title;
		public ArrayList<String> image_list;
		public String desc;
		public String source;
		public String type_tag;
		public long mtime;

		@Override
		public String toString() {
			// Quotes the string fields but not image_list or mtime, which print through their own
			// toString or as a number.
			return "Gallery_info{" +
					"title='" + title + '\'' +
					", image_list=" + image_list +
					", desc='" + desc + '\'' +
					", source='" + source + '\'' +
					", type_tag='" + type_tag + '\'' +
					", mtime=" + mtime +
					'}';
		}
	}
}
