package com.zendalia.hjwkapp.content.http;

import android.content.Context;

import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.ui.fragment.IResponseCallback;

import org.apache.http.HttpEntity;

/**
 * A GET whose answer reaches the callback on the main thread.
 */
public class NetworkTask extends HttpRequest2 {

	/** error: no answer or not HTTP 200; finish: the body. */
	public interface TaskCallBack {
		void error();

		void finish(String result);
	}

	public NetworkTask(Context context, String url, final TaskCallBack callback) {
		super(context, url, (HttpEntity) null, new IResponseCallback() {
			@Override
			public void onSuccess(String response) {
				callback.finish(response);
			}

			@Override
			public void onFailure(String response) {
				callback.error();
			}
		});
	}
}
