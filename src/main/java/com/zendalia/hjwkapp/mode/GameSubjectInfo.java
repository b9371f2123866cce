/*
 * Serializable holder for one game's subject page: game_info plus lists of articles, gifts and
 * videos, with has_more values for the articles and the videos.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GameSubjectInfo implements Serializable {

	public int article_has_more;

	public ArrayList<ArticleInfo> article_list;

	public GameInfo game_info;

	public ArrayList<GiftInfo> gift_list;

	public ArrayList<VideoInfo> video_list;

	public int video_has_more;

	@Override
	public String toString() {
		// gift_list is left out of this string.
		return "GameSubjectInfo [article_has_more=" + article_has_more + ", article_list=" + article_list + ", game_info=" + game_info + ", video_list=" + video_list + ", video_has_more=" + video_has_more + "]";
	}

	/**
	 * Non-static inner class: it holds a reference to the enclosing object, which is serialized
	 * with it.
	 */
	public class ArticleInfo implements Serializable {
		public int detail_id;

		public String img;

		public long mtime;

		public String title;

		@Override
		public String toString() {
			return "ArticleInfo [detail_id=" + detail_id + ", img=" + img + ", mtime=" + mtime + ", title=" + title + "]";
		}

	}

	/**
	 * Static, unlike ArticleInfo and VideoInfo, so it needs no enclosing GameSubjectInfo to be
	 * created or serialized.
	 */
	public static class GiftInfo implements Serializable {
		public String gift_id;

		public String title;

		public String icon;

		public String content;

	}

	/**
	 * Non-static, so like ArticleInfo a VideoInfo brings its GameSubjectInfo along when
	 * serialized.
	 */
	public class VideoInfo implements Serializable {

		public long ctime;
		/**
		 * A String here, while ArticleInfo.detail_id is an int.
		 */
		public String detail_id;

		public int duration;

		public String preview;

		public String source;

		public String title;

		public String url;

		@Override
		public String toString() {
			return "VideoInfo [ctime=" + ctime + ", detail_id=" + detail_id + ", duration=" + duration + ", preview=" + preview + ", source=" + source + ", title=" + title + ", url=" + url + "]";
		}
	}
}
