package com.zendalia.hjwkapp.ui.fragment;

/**
 * Answer of a request, delivered on the main thread: the body on success (HTTP 200), otherwise
 * the error body, or null when the server could not be reached.
 */
public interface IResponseCallback {

	void onSuccess(String response);

	void onFailure(String response);
}
