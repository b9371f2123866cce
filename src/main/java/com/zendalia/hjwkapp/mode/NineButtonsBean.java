/*
 * Describes one button entry, with its tags, image, URL and type flags held as public fields.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class NineButtonsBean implements Serializable {

	/**
	 * Starts at -1 until assigned, while every other int here defaults to zero.
	 */
	public int type_position = -1;

	public int is_list;
	public int list_style;
	public ArrayList<String> tags;
	public String image_url;
	public String detail_id;
	public String apk_type_id;
	public String title;
	public long ctime;
	public String is_url;
	public int is_tool;
	public String url;

}
