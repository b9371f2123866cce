package com.zendalia.hjwkapp.content.net;

/**
 * Answer of an HttpRequest2, delivered on the main thread: the response body on success, the error
 * body (or null when the server could not be reached) on failure.
 */
public interface NetCallBack {

	void onResponseSuccess(Object bean);

	void onResponseFailed(Object obj);
}
