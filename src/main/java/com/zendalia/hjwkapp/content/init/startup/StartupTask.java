package com.zendalia.hjwkapp.content.init.startup;

import android.content.Context;

import com.zendalia.hjwkapp.content.updata.HjAppUpdateErrorProcessor;

/**
 * At start, with a network: sends the update report (UPDATE_ERROR_URL).
 */
public class StartupTask extends HjAppUpdateErrorProcessor {

	public StartupTask(Context context) {
		super(context, true);
	}
}
