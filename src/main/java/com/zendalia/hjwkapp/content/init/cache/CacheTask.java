package com.zendalia.hjwkapp.content.init.cache;

import android.content.Context;

import com.zendalia.hjwkapp.content.updata.HjAppUpdateErrorProcessor;

/**
 * At start: sends the error report (ERROR_REPORT_URL), when its enable judge allows.
 */
public class CacheTask extends HjAppUpdateErrorProcessor {

	public CacheTask(Context context, CacheChecker checker) {
		super(context, false);
		setEnableJudge(checker);
	}

	@Override
	public void process() {
		if (isEnable()) {
			super.process();
		}
	}
}
