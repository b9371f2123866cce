/*
 * Holds one page of videos plus a has_more flag; the list starts null.
 */
package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

public class VideoListMoreInfo {

	public int has_more;
	public ArrayList<GameSubjectInfo.VideoInfo> list;
}
