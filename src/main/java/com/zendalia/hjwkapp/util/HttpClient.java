/*
 * Each call runs one HttpRequest2.Task, copying what its listener receives into a one-element
 * array and returning it. get sends no body, while post first turns the map into a UTF-8 form
 * body. answer[0] is read right after execute(), so only a callback made before execute() returns
 * reaches the caller. If no callback ran, the result is null.
 */
package com.zendalia.hjwkapp.util;

import com.zendalia.hjlegendwordh5game.content.AbstractNetTask;
import com.zendalia.hjlegendwordh5game.content.INetTaskListener;
import com.zendalia.hjlegendwordh5game.utils.Utility;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.content.net.HttpRequest2;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Blocking requests for worker threads. The answer is the body of an HTTP 200, null for any other
 * status, and CONN_FAIL when the server could not be reached.
 */
public class HttpClient {

	/**
	 * This is a distinct string rather than null, so callers can tell an unreachable server from a
	 * non-200 answer. Compare it with equals.
	 */
	public static final String CONN_FAIL = "conn_fail";

	public static String get(String url) {
		return request(url, null);
	}

	/** POSTs the parameters as a url-encoded form. */
	public static String post(String url, Map<String, String> params) {
		return request(url, formEntity(params));
	}

	public static UrlEncodedFormEntity formEntity(Map<String, String> params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// A null map gives an empty form body.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				form.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		try {
			return new UrlEncodedFormEntity(form, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// The Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	private static String request(String url, HttpEntity entity) {
		// An array is used because the anonymous listener can only write into an effectively final
		// local.
		final String[] answer = new String[1];
		AbstractNetTask task = new HttpRequest2.Task(MyApplication.getContext(), url, entity);
		task.setListenter(new INetTaskListener() {
			@Override
			public void onDataReceived(HttpResponse result) {
				answer[0] = Utility.parseHttpResponse2String(result);
			}

			@Override
			public void onErrorReceived(HttpResponse result) {
				answer[0] = null;
			}

			@Override
			public void onNetworkError() {
				answer[0] = CONN_FAIL;
			}
		});
		task.execute();
		return answer[0];
	}
}
