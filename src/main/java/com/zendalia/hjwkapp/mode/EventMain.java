/*
 * Carries a single int, start, which begins at -1 until assigned.
 */
package com.zendalia.hjwkapp.mode;

public class EventMain {
	public int start = -1;
}
