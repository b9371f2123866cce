/*
 * Adds nothing to NetTaskManager; it only passes the context to its constructor.
 */
package com.zendalia.hjlegendwordh5game.updata;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.content.NetTaskManager;

public class HjLocalDBManager extends NetTaskManager {

	public HjLocalDBManager(Context context) {
		super(context);
	}

}
