package com.zendalia.hjwkapp.content.request;

import com.zendalia.hjlegendwordh5game.content.AbstractNetTask;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.ui.fragment.IResponseCallback;
import com.zendalia.hjwkapp.util.HttpClient;

import java.util.HashMap;

/**
 * A request to hand to an executor: run() makes it on the calling thread, and the answer reaches
 * the callback on the main thread. The method is "GET" or "POST" (the parameters as a form).
 */
public class HttpRequest extends HttpRequest2 implements Runnable {

	public HttpRequest(String method, String url, HashMap<String, String> params, IResponseCallback callback) {
		super(MyApplication.getContext(), url,
				"POST".equalsIgnoreCase(method) ? HttpClient.formEntity(params) : null, callback);
	}

	@Override
	public void run() {
		AbstractNetTask task = createNetTask();
		task.setListenter(this);
		task.execute();
	}
}
