/*
 * Builds the shared query string once from the ApkInfo constants and appends it to request
 * addresses through Utility.appendParameter.
 */
package com.zendalia.hjlegendwordh5game.utils;

import android.content.Context;

/**
 * 给请求地址加上公共参数（应用、渠道、版本）
 */
public class CommonInfoProducer {

	private static CommonInfoProducer sInstance;
	private final String mCommonParameter;

	private CommonInfoProducer(Context context) {
		// Gives "apk_id=…&app_id=…&game_id=…&channel_id=…&version=…", ready to follow "?" or "&".
		mCommonParameter = "apk_id=" + ApkInfo.APK_ID + "&app_id=" + ApkInfo.APP_ID
				+ "&game_id=" + ApkInfo.GAME_ID + "&channel_id=" + ApkInfo.CHANNEL_ID
				+ "&version=" + ApkInfo.APK_VERSION;
	}

	/**
	 * Synchronized so two threads cannot both build an instance; a context passed after the first
	 * call is ignored.
	 */
	public static synchronized CommonInfoProducer getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CommonInfoProducer(context);
		}
		return sInstance;
	}

	public String appendCommonParameter(String url) {
		return Utility.appendParameter(url, mCommonParameter);
	}
}
