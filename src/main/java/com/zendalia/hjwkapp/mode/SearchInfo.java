/*
 * Holds search results as a list of SearchContent that starts empty, with a has_more flag.
 */
package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

public class SearchInfo {

	public int has_more;

	public ArrayList<SearchContent> list = new ArrayList<SearchContent>();

	/**
	 * Non-static inner class, so each result needs an enclosing SearchInfo instance.
	 */
	public class SearchContent {
		public int game_id;
		public String game_name;
		public String description;
		public String icon;

		@Override
		public String toString() {
			return "SearchContent [game_id=" + game_id + ", game_name="
					+ game_name + ", description=" + description + ", icon="
					+ icon + "]";
		}

	}

}
