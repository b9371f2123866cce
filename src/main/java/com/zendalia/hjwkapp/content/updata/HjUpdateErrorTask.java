/*
 * POST task for error reporting: mIsUpdate true targets UPDATE_ERROR_URL and false targets
 * ERROR_REPORT_URL, both looked up through ArticleStore. It sets a form-urlencoded content type,
 * and getEntity returns null, so this class supplies no request body.
 */
package com.zendalia.hjwkapp.content.updata;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.content.AbstractHjPostRequestNetTask;
import com.zendalia.hjwkapp.util.ArticleStore;
import com.zendalia.hjlegendwordh5game.utils.Logger;
import com.zendalia.hjwkapp.util.ApiUrls;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;

public class HjUpdateErrorTask extends AbstractHjPostRequestNetTask {

	private static final String TASK_NAME = "HjUpdateErrorTask";
	private Context mContext = null;

	Logger logger = Logger.getLogger("HjUpdateErrorTask");
	private boolean mIsUpdate;

	public HjUpdateErrorTask(Context context, boolean isUpdate) {
		super(context);
		// Keeps the application context rather than the caller's context.
		mContext = context.getApplicationContext();
		mIsUpdate = isUpdate;
	}

	@Override
	protected LaunchMode getLaunchMode() {
		// Runs with the addnew launch mode of the base task.
		return LaunchMode.addnew;
	}

	@Override
	protected String getURL() {

		if (mIsUpdate) {
			return ArticleStore.getInstance(mContext).getUrl(
					ApiUrls.UPDATE_ERROR_URL);
		} else {
			return ArticleStore.getInstance(mContext).getUrl(
					ApiUrls.ERROR_REPORT_URL);
		}
	}

	@Override
	protected void onAddHeaders(HttpUriRequest request) {
		request.setHeader("Content-type", "application/x-www-form-urlencoded");
	}

	@Override
	public String getName() {
		return TASK_NAME;
	}

	@Override
	protected HttpEntity getEntity() {

		return null;
	}

}
