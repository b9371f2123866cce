/*
 * Runs the update check and turns its outcome into one IHjAppUpdateListener callback;
 * createNetTask builds the request. A parsed body whose has_new_version is 1 reaches
 * onHigherVersion and any other value reaches onNoHigherVersion. An unparsable body, an error
 * response or a network failure all reach netError. With a null listener every callback does
 * nothing.
 */
package com.zendalia.hjlegendwordh5game.updata;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.content.AbstractHjNetTaskProcessor;
import com.zendalia.hjlegendwordh5game.content.AbstractNetTask;
import com.zendalia.hjlegendwordh5game.utils.Logger;
import com.zendalia.hjlegendwordh5game.utils.Utility;

import org.apache.http.HttpResponse;

public class HjAppUpdateProcessor extends AbstractHjNetTaskProcessor {

	Logger logger = Logger.getLogger("HjAppUpdateProcessor");

	private String mUpdateType = null;
	private IHjAppUpdateListener mListener;
	/**
	 * manu手动更新
	 */
	public static final String UPDATE_TYPE_MANU = "manu";
	/**
	 * auto自动更新
	 */
	public static final String UPDATE_TYPE_AUTO = "auto";
	
	public HjAppUpdateProcessor(Context context, String updateType,
			IHjAppUpdateListener listener) {
		super(context);
		// Passed on to the net task, expected to be UPDATE_TYPE_MANU or UPDATE_TYPE_AUTO.
		mUpdateType = updateType;

		mListener = listener;
	}


	@Override
	public void onDataReceived(HttpResponse response) {
		// When no listener is set, the response body is not read at all.
		if (mListener != null) {
			HjAppUpdateInfoParser parser = new HjAppUpdateInfoParser();
			String responseStr = Utility.parseHttpResponse2String(response);
			HjAppUpdateInfo updateInfo = parser.parseSuccessResponse(responseStr);
			
			if (updateInfo != null){
				int hasNewVersion = updateInfo.getHas_new_version();
				logger.i(updateInfo.toString());
				// For example, a has_new_version of 1 gives onHigherVersion, while 0 or 2 gives
				// onNoHigherVersion.
				if (1 == hasNewVersion) {
					mListener.onHigherVersion(updateInfo);
				}  else {
					mListener.onNoHigherVersion();
				}
			} else {
				// 网络异常
				mListener.netError();
			}
		}
	}

	@Override
	public void onErrorReceived(HttpResponse response) {
		if (mListener != null) {
			mListener.netError();
		}
	}

	@Override
	public void onNetworkError() {
		if (mListener != null) {
			mListener.netError();
		}
	}

	@Override
	protected AbstractNetTask createNetTask() {
		return new HjAppUpdateNetTask(mContext, mUpdateType);
	}
}
