/*
 * Carries one page index, checkPage, which starts at -1 until set.
 */
package com.zendalia.hjwkapp.mode;

public class CheckPageBean {
	public int checkPage = -1;
}
