/*
 * Describes one downloadable game and pairs it with local download state. The three transient
 * fields hold the download path, the file and a DownloadManager listener. Java serialization skips
 * them, so a deserialized copy has all three null.
 */
package com.zendalia.hjwkapp.mode;

import com.zendalia.hjwkapp.content.download.DownloadManager;

import java.io.File;
import java.io.Serializable;

public class GameInfo implements Serializable {

	public String bg_img;
	public String d_url;
	public String description;
	public String game_class;
	public String game_id;
	public String game_name;
	public String icon;
	public String package_name;
	public int rating;
	public String size;
	public transient String downloadPath;
	public transient File downloadFile;
	public transient DownloadManager.DownloadListener observer;

	@Override
	public String toString() {
		// Prints only the ten non-transient fields.
		return "GameInfo [bg_img=" + bg_img + ", d_url=" + d_url
				+ ", description=" + description + ", game_class=" + game_class
				+ ", game_id=" + game_id + ", game_name=" + game_name
				+ ", icon=" + icon + ", package_name=" + package_name
				+ ", rating=" + rating + ", size=" + size + "]";
	}

}
