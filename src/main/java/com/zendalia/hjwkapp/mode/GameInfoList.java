/*
 * Describes one game in a list, with a float rating and an int position.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;

public class GameInfoList implements Serializable {
	public float rating;
	public String icon;
	public String game_name;
	public String big_img;
	public String id;
	public String download_url;
	public String description;
	public String package_name;
	public int position;

}
