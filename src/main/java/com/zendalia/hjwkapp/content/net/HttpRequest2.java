/*
 * Runs one request through the content framework: createNetTask builds a Task for the address and
 * body, and the framework answers through onDataReceived, onErrorReceived or onNetworkError. Each
 * answer is read into a string on the thread that received it. It is then posted to the main
 * handler, where the callback's onSuccess or onFailure runs. The NetCallBack constructor adapts
 * that other callback type, and only subclasses reach the constructor that takes a body.
 */
package com.zendalia.hjwkapp.content.net;

import android.content.Context;

import com.zendalia.hjlegendwordh5game.content.AbstractHjNetTaskProcessor;
import com.zendalia.hjlegendwordh5game.content.AbstractNetTask;
import com.zendalia.hjlegendwordh5game.utils.Utility;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.ui.fragment.IResponseCallback;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * One request on the content framework: a GET, or a POST when a body is given. Only HTTP 200 is
 * success; the callback always runs on the main thread.
 */
public class HttpRequest2 extends AbstractHjNetTaskProcessor {

	private final String mUrl;
	private final HttpEntity mEntity;
	private final IResponseCallback mCallback;

	public HttpRequest2(Context context, String url, IResponseCallback callback) {
		this(context, url, (HttpEntity) null, callback);
	}

	public HttpRequest2(Context context, String url, final NetCallBack callback) {
		this(context, url, (HttpEntity) null, new IResponseCallback() {
			@Override
			public void onSuccess(String response) {
				callback.onResponseSuccess(response);
			}

			@Override
			public void onFailure(String response) {
				callback.onResponseFailed(response);
			}
		});
	}

	/**
	 * A null entity makes the request a GET; any other entity makes it a POST.
	 */
	protected HttpRequest2(Context context, String url, HttpEntity entity, IResponseCallback callback) {
		super(context);
		mUrl = url;
		mEntity = entity;
		mCallback = callback;
	}

	@Override
	protected AbstractNetTask createNetTask() {
		return new Task(mContext, mUrl, mEntity);
	}

	@Override
	public void onDataReceived(HttpResponse result) {
		// The body is read here, before the post; it is null when the response or its entity is
		// missing or unreadable.
		deliver(true, Utility.parseHttpResponse2String(result));
	}

	@Override
	public void onErrorReceived(HttpResponse result) {
		// The error body is passed on as well, so failure callbacks can use the server's message.
		deliver(false, Utility.parseHttpResponse2String(result));
	}

	@Override
	public void onNetworkError() {
		// No response at all: onFailure receives null.
		deliver(false, null);
	}

	private void deliver(final boolean success, final String body) {
		// Posting keeps every callback on the main thread, whichever thread the framework answers
		// on.
		MyApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					mCallback.onSuccess(body);
				} else {
					mCallback.onFailure(body);
				}
			}
		});
	}

	/**
	 * A plain request for one address: GET without a body, POST with one.
	 */
	public static class Task extends AbstractNetTask {

		private final String mUrl;
		private final HttpEntity mEntity;

		public Task(Context context, String url, HttpEntity entity) {
			// The request type is fixed once, from whether a body was given.
			super(context, entity == null ? ReqType.Get : ReqType.Post);
			mUrl = url;
			mEntity = entity;
		}

		@Override
		protected String getURL() {
			return mUrl;
		}

		@Override
		protected void onAddHeaders(HttpUriRequest requestMethod) {
		}

		@Override
		protected HttpEntity getEntity() {
			return mEntity;
		}

		@Override
		protected LaunchMode getLaunchMode() {
			return LaunchMode.addnew;
		}

		@Override
		public String getName() {
			// The address doubles as the task's name.
			return mUrl;
		}
	}
}
