/*
 * Defines the GET request for the update check: the app-update endpoint with the shared common
 * parameters appended, no extra headers and the singlenew launch mode.
 */
package com.zendalia.hjlegendwordh5game.updata;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.content.AbstractHjGetRequestNetTask;
import com.zendalia.hjlegendwordh5game.content.AbstractNetTask;
import com.zendalia.hjlegendwordh5game.utils.CommonInfoProducer;
import com.zendalia.hjlegendwordh5game.utils.HjNetworkUrlSettings;

import org.apache.http.client.methods.HttpUriRequest;

public class HjAppUpdateNetTask extends AbstractHjGetRequestNetTask{

	private final String TAG = "HjAppUpdateNetTask";

	public HjAppUpdateNetTask(Context context, String updateType){
		super(context);
		// Keeps the application context rather than the caller's, so the task does not hold on to
		// an Activity.
		mContext = context.getApplicationContext();
	}

	@Override
	protected AbstractNetTask.LaunchMode getLaunchMode() {
		return AbstractNetTask.LaunchMode.singlenew;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	protected String getURL() {
		return CommonInfoProducer.getInstance(mContext).appendCommonParameter(HjNetworkUrlSettings.sRequestAppUpdateUrl);
	}

	@Override
	protected void onAddHeaders(HttpUriRequest request) {
	}
}
