/*
 * Sends an update-error or error-report request through the statistic processor base class and
 * only logs what comes back; nothing is returned to the caller. The isUpdate flag is passed to
 * HjUpdateErrorTask, which uses it to choose the target URL.
 */
package com.zendalia.hjwkapp.content.updata;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.hjlegendwordh5game.content.AbstractHjStatisticProcessor;
import com.zendalia.hjlegendwordh5game.content.AbstractNetTask;
import com.zendalia.hjlegendwordh5game.utils.Utility;
import com.zendalia.hjlegendwordh5game.utils.Logger;

import org.apache.http.HttpResponse;

public class HjAppUpdateErrorProcessor extends
		AbstractHjStatisticProcessor {

	Logger logger = Logger.getLogger("HjAppUpdateErrorProcessor");
	private Context mContext;
	private boolean mIsUpdate = false;

	public HjAppUpdateErrorProcessor(Context context, boolean isUpdate) {
		super();
		this.mContext = context;
		this.mIsUpdate = isUpdate;
	}

	@Override
	public void onDataReceived(HttpResponse response) {
		

		// The body is logged whether or not it is empty, so a successful request with no body
		// still leaves a log line.
		String str = Utility.parseHttpResponse2String(response);
		if (!TextUtils.isEmpty(str)) {
			logger.d("发送统计成功  = " + str);
		} else {
			logger.d("数据为空 = "+str);
		}

	}

	@Override
	public void onErrorReceived(HttpResponse response) {

		String errorInfo = Utility.parseHttpResponse2String(response);
		// The status code is logged only when the error body is non-empty; an error with an empty
		// body leaves no log line.
		if (!TextUtils.isEmpty(errorInfo)) {
			logger.d("request error + RequestCode = "
					+ response.getStatusLine().getStatusCode() + "errorInfo = "
					+ errorInfo);
		}

	}

	@Override
	public void onNetworkError() {

		logger.d("onNetworkError");
	}

	@Override
	protected AbstractNetTask createNetTask() {
		return new HjUpdateErrorTask(mContext,
				mIsUpdate);
	}

	@Override
	public void process() {
		
		// Adds nothing to the base class; the request runs through the task built in
		// createNetTask.
		super.process();
	}

}
