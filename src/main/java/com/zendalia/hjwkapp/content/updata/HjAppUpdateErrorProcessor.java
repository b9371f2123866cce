package com.zendalia.hjwkapp.content.updata;

import android.content.Context;
import android.text.TextUtils;

import com.zendalia.hjwkapp.content.base.BaseErrorProcessor;
import com.zendalia.hjwkapp.content.net.task.NetTask;
import com.zendalia.hjwkapp.util.HttpUtils;
import com.zendalia.hjwkapp.util.TagLogger;

import org.apache.http.HttpResponse;

/**
 * Sends a report through HjUpdateErrorTask. Responses and errors are only logged, and no caller is
 * notified.
 */
public class HjAppUpdateErrorProcessor extends
		BaseErrorProcessor {

	TagLogger logger = TagLogger.create("HjAppUpdateErrorProcessor");
	private Context mContext;
	private boolean mIsUpdate = false;

	public HjAppUpdateErrorProcessor(Context context, boolean isUpdate) {
		super();
		this.mContext = context;
		// Selects the URL in HjUpdateErrorTask: the update-error address when true, the general
		// error report otherwise.
		this.mIsUpdate = isUpdate;
	}

	@Override
	public void onDataReceived(HttpResponse response) {
		

		String str = HttpUtils.readResponse(response);
		if (!TextUtils.isEmpty(str)) {
			logger.debug("发送统计成功  = " + str);
		} else {
			logger.debug("数据为空 = "+str);
		}

	}

	@Override
	public void onErrorReceived(HttpResponse response) {

		String errorInfo = HttpUtils.readResponse(response);
		// An empty error body logs nothing, not even the status code.
		if (!TextUtils.isEmpty(errorInfo)) {
			logger.debug("request error + RequestCode = "
					+ response.getStatusLine().getStatusCode() + "errorInfo = "
					+ errorInfo);
		}

	}

	@Override
	public void onNetworkError() {

		logger.debug("onNetworkError");
	}

	@Override
	protected NetTask createNetTask() {
		return new HjUpdateErrorTask(mContext,
				mIsUpdate);
	}

	@Override
	public void process() {
		
		super.process();
	}

}
