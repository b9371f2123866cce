package com.zendalia.hjwkapp.content.updata;

import android.content.Context;

import com.zendalia.hjwkapp.content.base.BaseNetTask;
import com.zendalia.hjwkapp.util.ArticleStore;
import com.zendalia.hjwkapp.util.UrlConstants;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * The request URL is the same for automatic and manual checks.
 */
public class HjAppUpdateNetTask extends
		BaseNetTask {

	private final String TAG = "HjAppUpdateNetTask";

	public HjAppUpdateNetTask(Context context, String action) {
		super(context);
		// Keeps the application context, so the task never holds an activity.
		mContext = context.getApplicationContext();

	}

	@Override
	protected LaunchMode getLaunchMode() {
		return LaunchMode.singlenew;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	protected String getURL() {
		// The address is looked up in ArticleStore under UPDATE_CHECK_URL each time the request is
		// built.
		return ArticleStore.getInstance(mContext).getUrl(
				UrlConstants.UPDATE_CHECK_URL);

	}

	@Override
	protected void onAddHeaders(HttpUriRequest request) {

	}

}
