/*
 * Describes a saved article entry: identity, name, time, source page and URL, plus list-display
 * fields. Some fields are private behind getters and setters, while game_id, image_url, shichang,
 * isCheck and tag are public, and game_id also has accessors. Each constructor fills a different
 * subset and leaves the rest at their declared defaults.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;

public class HjSaveArticleInfo implements Serializable {
	private String id;
	private String articleName;
	private long ctime = 0;
	private String is_url;
	private String pageName;
	/**
	 * Defaults to the string "0" when the no-argument or three-argument constructor is used.
	 */
	private String from = "0";
	private String article_url;
	private int type;

	public String game_id;
	public String image_url;
	private int index;
	public int shichang;
	public boolean isCheck = false;
	public String tag = "";

	public HjSaveArticleInfo() {

	}

	/**
	 * Takes a boxed Long, so passing null throws NullPointerException when it is unboxed into
	 * ctime. pageName, is_url and article_url stay null, and from stays "0".
	 */
	public HjSaveArticleInfo(String id, String articleName, Long ctime) {
		this.id = id;
		this.ctime = ctime;
		this.articleName = articleName;
	}

	/**
	 * Also unboxes ctime, and it overwrites from with the argument even when that is null,
	 * replacing the "0" default.
	 */
	public HjSaveArticleInfo(String id, String articleName, Long ctime,
			String pageName, String from, String is_url, String article_url) {
		this.id = id;
		this.ctime = ctime;
		this.articleName = articleName;
		this.pageName = pageName;
		this.from = from;
		this.article_url = article_url;
		this.is_url = is_url;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIs_url() {
		return is_url;
	}

	public void setIs_url(String is_url) {
		this.is_url = is_url;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public String getArticle_url() {
		return article_url;
	}

	public void setArticle_url(String article_url) {
		this.article_url = article_url;
	}

	@Override
	public String toString() {
		// Leaves out game_id, index, shichang and tag.
		return "HjSaveArticleInfo [id=" + id + ", articleName=" + articleName
				+ ", ctime=" + ctime + ", is_url=" + is_url + ", pageName="
				+ pageName + ", from=" + from + ", article_url=" + article_url
				+ ", type=" + type + ", image_url=" + image_url + ", isCheck="
				+ isCheck + "]";
	}
	
	
}
