/*
 * Turns a JSON update-check reply into HjAppUpdateInfo with Gson, returning null for an empty
 * reply or one Gson cannot parse.
 */
package com.zendalia.hjwkapp.content.updata;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendalia.hjlegendwordh5game.content.AbstractHjDataParser;
import com.zendalia.hjlegendwordh5game.updata.HjAppUpdateInfo;

public class HjAppUpdateInfoParser extends AbstractHjDataParser<HjAppUpdateInfo> {

	@Override
	public HjAppUpdateInfo parseSuccessResponse(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				// A new Gson instance is built on every call.
				HjAppUpdateInfo info = new Gson().fromJson(response,
						HjAppUpdateInfo.class);
				return info;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
}
