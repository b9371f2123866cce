package com.zendalia.hjwkapp.content.stat;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.utils.Logger;

/**
 * Counts that the user saved the official account's QR code. The backend has no statistics
 * address for it (none is known), so the hit is only written to the log.
 */
public class StatRequest {

	private final Context mContext;

	public StatRequest(Context context) {
		mContext = context;
	}

	public void process() {
		Logger.getLogger("StatRequest").d("official account QR code saved by " + mContext.getPackageName());
	}
}
