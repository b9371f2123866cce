/*
 * Returns the user agent for tasks from a static field that this class never assigns, so callers
 * receive null.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;

public class HjNetUtils {
	private static final String HTTP_USER_AGENT = "Studio_App_%s_%s";
	private static String mUserAgent = null;
	
	public static String getUserAgent(Context context){
		if(null != mUserAgent)
			return mUserAgent;
		else
			return mUserAgent;
	}
}
