package com.zendalia.hjwkapp.content.http;

import android.content.Context;

import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.ui.fragment.IResponseCallback;

import org.apache.http.HttpEntity;

/**
 * A POST of a form body; the answer reaches the callback on the main thread.
 */
public class HttpRequestTask extends HttpRequest2 {

	/** error: no answer (null) or not HTTP 200 (the error body); finish: the body, given as both arguments. */
	public interface TaskCallBack {
		void error(String json);

		void finish(String result, String json);
	}

	public HttpRequestTask(Context context, String url, HttpEntity entity, IResponseCallback callback) {
		super(context, url, entity, callback);
	}

	public HttpRequestTask(Context context, String url, HttpEntity entity, final TaskCallBack callback) {
		super(context, url, entity, new IResponseCallback() {
			@Override
			public void onSuccess(String response) {
				callback.finish(response, response);
			}

			@Override
			public void onFailure(String response) {
				callback.error(response);
			}
		});
	}
}
