/*
 * Detects how the device currently reaches the network and records the result in a
 * NetworkAccessPoint. The constructor runs the detection once, and getNetworkAccessPoint returns
 * that fixed snapshot. Detection goes from the active connection's type name (wifi or other), to
 * the APN-style extra info for other connections, and finally to the system default proxy when the
 * extra info is empty or unrecognised. isNetworkConnected is a separate static check that shares
 * no state with the instance.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * 获取系统网络配置信息管理类
 * 
 */
public class NetworkManager {
	/**
	 * Filled only during construction and never refreshed, so a later network change is not
	 * reflected.
	 */
	private NetworkAccessPoint mNetworkAccessPoint = null;

	public NetworkManager(Context cxt) {
		init(cxt);
	}

	private void init(Context cxt) {
		mNetworkAccessPoint = new NetworkAccessPoint();
		checkNetworkConfiguration(cxt);
	}

	/**
	 * 获取当前网络接入点信息
	 */
	public NetworkAccessPoint getNetworkAccessPoint() {
		return mNetworkAccessPoint;
	}

	/**
	 * 检测设备当前网络类型，如WIFI、CMWAP、CMNET、CTWAP、CTNET
	 * 
	 * @param cxt
	 */
	private void checkNetworkConfiguration(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

		// With no active network, the access point keeps whatever values it was created with.
		if (activeNetInfo == null) {
			return;
		}

		if (TextUtils.isEmpty(activeNetInfo.getTypeName())) {
			return;
		}

		// Lowercased so that "WIFI" and "wifi" both match.
		String lower_typeName = activeNetInfo.getTypeName().toLowerCase();
		if (TextUtils.equals(lower_typeName, "wifi")) {
			mNetworkAccessPoint.type = "wifi";
			mNetworkAccessPoint.isWap = false;
		} else {
			// Every non-wifi type, such as a mobile connection, is classified from its extra info.
			checkCarrierNetworkInfo(cxt, activeNetInfo);
		}
	}

	/**
	 * 检测运营商的网路信息
	 * 
	 * @param info
	 */
	private void checkCarrierNetworkInfo(Context cxt, NetworkInfo info) {
		String extra_info = "";

		// For mobile connections the extra info usually holds the APN name; an empty value has
		// nothing to match, so the system proxy decides instead.
		if (!TextUtils.isEmpty(info.getExtraInfo())) {
			extra_info = info.getExtraInfo().toLowerCase();
		} else {
			checkNetworkDefaultProxyInfo();
			return;
		}

		// 移动CMNET, 联通UNINET, 电信CTNET, 联通3GNET
		if (extra_info.startsWith("cmnet") || extra_info.startsWith("uninet")
				|| extra_info.startsWith("ctnet")
				|| extra_info.startsWith("3gnet")) {
			// Direct-access APNs need no proxy, so proxyHost and proxyPoint are not set. type
			// keeps the whole lowercased name, e.g. "cmnet:gprs" matches by prefix and is stored
			// as is.
			mNetworkAccessPoint.isWap = false;
			mNetworkAccessPoint.type = extra_info;
		}
		// 移动CMWAP, 联通UNIWAP, 联通3GWAP
		else if (extra_info.startsWith("cmwap")
				|| extra_info.startsWith("uniwap")
				|| extra_info.startsWith("3gwap")) {
			mNetworkAccessPoint.isWap = true;
			mNetworkAccessPoint.type = extra_info;
			mNetworkAccessPoint.proxyHost = "10.0.0.172";
			mNetworkAccessPoint.proxyPoint = "80";
		}
		// 电信CTWAP
		else if (extra_info.startsWith("ctwap")) {
			mNetworkAccessPoint.isWap = true;
			mNetworkAccessPoint.type = extra_info;
			mNetworkAccessPoint.proxyHost = "10.0.0.200";
			mNetworkAccessPoint.proxyPoint = "80";
		}
		// 其他
		else {
			// An unrecognised APN name falls back to the system default proxy.
			checkNetworkDefaultProxyInfo();
		}
	}

	/**
	 * 检测网路默认的代理信息
	 */
	private void checkNetworkDefaultProxyInfo() {
		String defaultString = Proxy.getDefaultHost();

		if (!TextUtils.isEmpty(defaultString)) {
			// Any non-empty default host is stored with its port; the two hosts matched below are
			// WAP gateways on port 80.
			mNetworkAccessPoint.proxyHost = defaultString.trim();

			if (TextUtils.equals("10.0.0.172", mNetworkAccessPoint.proxyHost)) {
				mNetworkAccessPoint.isWap = true;
				mNetworkAccessPoint.proxyPoint = "80";
			} else if (TextUtils.equals("10.0.0.200",
					mNetworkAccessPoint.proxyHost)) {
				mNetworkAccessPoint.isWap = true;
				mNetworkAccessPoint.proxyPoint = "80";
			} else {
				mNetworkAccessPoint.isWap = false;
				// Any other host is an ordinary proxy whose port comes from the system, e.g. 8080
				// becomes "8080".
				mNetworkAccessPoint.proxyPoint = String.valueOf(Proxy.getDefaultPort());
			}
		} else {
			// proxyHost and proxyPoint stay unchanged here.
			mNetworkAccessPoint.isWap = false;
		}
	}

	/**
	 * 检测是否有可用网络
	 * 
	 * @param cxt
	 */
	public static boolean isNetworkConnected(Context cxt) {
		ConnectivityManager cm = (ConnectivityManager) cxt
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();

		// A connection that is still connecting counts as available.
		return activeNetInfo != null ? activeNetInfo.isConnectedOrConnecting()
				: false;
	}
}
