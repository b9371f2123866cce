/*
 * Describes one content item; thumb_image_list starts as an empty list, and mtime is a long.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class CmsItemInfo implements Serializable {

	public String module_type;
	public String detail_id;
	public String title;
	public ArrayList<String> thumb_image_list = new ArrayList<String>();
	public long mtime;

}
