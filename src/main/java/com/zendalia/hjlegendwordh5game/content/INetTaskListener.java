/*
 * Outcome callbacks from AbstractNetTask.execute, invoked on the thread running the request:
 * status 200, any other status, or no response.
 */
package com.zendalia.hjlegendwordh5game.content;

import org.apache.http.HttpResponse;

public interface INetTaskListener {
	public void onDataReceived(HttpResponse result);
	public void onErrorReceived(HttpResponse result);
	
	/**
	 * 当无网络链接的时候发生，应该给与用户按钮点击事件，以方便用户下次重试
	 */
	public void onNetworkError();
	
}
