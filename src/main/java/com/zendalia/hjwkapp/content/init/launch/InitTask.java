package com.zendalia.hjwkapp.content.init.launch;

import android.content.Context;

import com.zendalia.hjwkapp.util.ArticleStore;

/**
 * At launch: prepares the common parameters (app and version) every request address carries.
 */
public class InitTask {

	private final Context mContext;

	public InitTask(Context context) {
		mContext = context;
	}

	public void process() {
		ArticleStore.getInstance(mContext);
	}
}
