/*
 * Turns the update-check response body into an HjAppUpdateInfo with Gson, returning null for a
 * null or empty body or when parsing throws, which the processor reports as a network error.
 */
package com.zendalia.hjlegendwordh5game.updata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendalia.hjlegendwordh5game.content.AbstractHjDataParser;

public class HjAppUpdateInfoParser extends AbstractHjDataParser<HjAppUpdateInfo> {

	@Override
	public HjAppUpdateInfo parseSuccessResponse(String response) {
		HjAppUpdateInfo appUpdateInfo=null;
		if(!TextUtils.isEmpty(response)){
			try {
				appUpdateInfo= new Gson().fromJson(response, HjAppUpdateInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appUpdateInfo;
	}

}
