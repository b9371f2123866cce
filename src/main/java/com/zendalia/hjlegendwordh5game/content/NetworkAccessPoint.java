package com.zendalia.hjlegendwordh5game.content;

/**
 * 代表手机上的接入点信息
 */
public class NetworkAccessPoint {
	/**
	 * 手机原始接入点网络类型, e.g. CMWAP, CTWAP, UNIWAP
	 */
	public String type = "";
	
	/**
	 * 手机原始接入点ip(不是本机ip地址, 是上面根据手机网络类型查询出来的代理服务器地址)
	 */
	public String proxyHost = "";
	
	/**
	 * 手机原始接入点port
	 */
	public String proxyPoint = "";
	
	/**
	 * 手机当前连接是否为WAP模式
	 */
	public boolean isWap = false;

}
