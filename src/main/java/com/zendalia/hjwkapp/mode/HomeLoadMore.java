/*
 * Holds a has_more flag and a list of CmsItemInfo that starts empty.
 */
package com.zendalia.hjwkapp.mode;

import java.util.ArrayList;

public class HomeLoadMore {

	public int has_more;
	public ArrayList<CmsItemInfo> list = new ArrayList<CmsItemInfo>();

}
