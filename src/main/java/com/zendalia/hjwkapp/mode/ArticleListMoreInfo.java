/*
 * Holds one page of articles plus a has_more flag; the list starts null.
 */
package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

public class ArticleListMoreInfo {

	public int has_more;

	public ArrayList<GameSubjectInfo.ArticleInfo> list;

}
