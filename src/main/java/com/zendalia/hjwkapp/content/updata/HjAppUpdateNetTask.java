/*
 * GET request for the update check; its URL comes from ArticleStore under UPDATE_CHECK_URL and it
 * adds no headers.
 */
package com.zendalia.hjwkapp.content.updata;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.content.AbstractHjGetRequestNetTask;
import com.zendalia.hjwkapp.util.ArticleStore;
import com.zendalia.hjwkapp.util.ApiUrls;

import org.apache.http.client.methods.HttpUriRequest;

public class HjAppUpdateNetTask extends
		AbstractHjGetRequestNetTask {

	private final String TAG = "HjAppUpdateNetTask";

	public HjAppUpdateNetTask(Context context, String action) {
		super(context);
		// Only the application context is kept, and the action argument is not stored.
		mContext = context.getApplicationContext();

	}

	@Override
	protected LaunchMode getLaunchMode() {
		// Runs with the singlenew launch mode of the base task.
		return LaunchMode.singlenew;
	}

	@Override
	public String getName() {
		return TAG;
	}

	@Override
	protected String getURL() {
		return ArticleStore.getInstance(mContext).getUrl(
				ApiUrls.UPDATE_CHECK_URL);

	}

	@Override
	protected void onAddHeaders(HttpUriRequest request) {

	}

}
