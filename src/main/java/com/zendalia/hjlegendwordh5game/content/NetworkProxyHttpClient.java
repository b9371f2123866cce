/*
 * Extends the Apache DefaultHttpClient and configures it once, in the constructor, from a new
 * NetworkManager snapshot. When that snapshot has a proxy host, all requests go through that
 * proxy. Connect and read timeouts are 30 s, the socket buffer is 8 KB, an optional user agent is
 * set, and Expect: 100-continue is turned off. Callers send requests through executeSafely and
 * release connections with close.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class NetworkProxyHttpClient extends DefaultHttpClient {
	private static final String TAG = "NetworkProxyHttpClient";

	private static final int HTTP_TIMEOUT_MS = 30 * 1000;

	private boolean mIsWapNetwork = false;

	private String mProxyHost = "";
	private String mProxyPoint = "";

	private RuntimeException mLeakedException = new IllegalStateException(
			"NetworkProxyHttpClient created and never closed");

	public NetworkProxyHttpClient(Context cxt) {
		this(cxt, null);
	}

	public NetworkProxyHttpClient(Context context, String userAgent) {
		NetworkManager cm = new NetworkManager(context);
		NetworkAccessPoint ap = cm.getNetworkAccessPoint();
		mIsWapNetwork = ap.isWap;
		mProxyHost = ap.proxyHost;
		mProxyPoint = ap.proxyPoint;

		if (!TextUtils.isEmpty(mProxyHost)) {
			// The port string is parsed here, e.g. "80" becomes 80; a non-numeric port would throw
			// NumberFormatException.
			HttpHost proxy = new HttpHost(mProxyHost, Integer.valueOf(mProxyPoint));
			getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

		HttpConnectionParams.setConnectionTimeout(getParams(), HTTP_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(getParams(), HTTP_TIMEOUT_MS);
		HttpConnectionParams.setSocketBufferSize(getParams(), 8192);

		if (!TextUtils.isEmpty(userAgent)) {
			HttpProtocolParams.setUserAgent(getParams(), userAgent);
		}
	}

	@Override
	protected HttpParams createHttpParams() {
		// With Expect: 100-continue disabled, a request body is sent straight away instead of
		// waiting for an interim 100 response.
		HttpParams params = super.createHttpParams();
		HttpProtocolParams.setUseExpectContinue(params, false);
		return params;
	}

	public HttpResponse executeSafely(HttpUriRequest req)
			throws ClientProtocolException, IOException {
		try {
			// A NullPointerException from execute is rethrown as ClientProtocolException, so
			// callers only have to handle the declared exceptions.
			return execute(req);
		} catch (NullPointerException e) {
			throw new ClientProtocolException(e);
		}
	}

	public void close() {
		// The field also serves as the closed flag, so only the first close shuts down the
		// connection manager.
		if (mLeakedException != null) {
			getConnectionManager().shutdown();
			mLeakedException = null;
		}
	}

	public boolean isWap() {
		return mIsWapNetwork;
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

}
