package com.zendalia.hjlegendwordh5game.utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * 网络响应读取工具，出错时返回null，不抛异常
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
			return EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
