/*
 * Two string helpers for the request code: reading a response body and extending an address's
 * query.
 */
package com.zendalia.hjlegendwordh5game.utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具：读取响应（出错时返回null，不抛异常），给地址加参数
 */
public class Utility {

	public static String parseHttpResponse2String(HttpResponse response) {
		if (response == null) {
			return null;
		}
		return parseHttpEntry2String(response.getEntity());
	}

	public static String parseHttpEntry2String(HttpEntity entity) {
		if (entity == null) {
			return null;
		}
		try {
			// UTF-8 applies only when the entity names no charset of its own.
			return EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The url with the parameters ("a=1&b=2") appended to its query.
	 */
	public static String appendParameter(String url, String parameter) {
		if (url == null) {
			return null;
		}
		if (url.indexOf('?') < 0) {
			return url + "?" + parameter;
		}
		if (url.endsWith("?") || url.endsWith("&")) {
			return url + parameter;
		}
		return url + "&" + parameter;
	}
}
