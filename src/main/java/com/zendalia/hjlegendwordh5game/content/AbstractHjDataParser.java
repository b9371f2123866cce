package com.zendalia.hjlegendwordh5game.content;

import org.apache.http.HttpResponse;

/**
 * 数据解析器抽象类
 * @param <T>
 */
public abstract class AbstractHjDataParser<T> 
{
	/**
	 * 解析成功回应
	 * @param response
	 * @return
	 */
	public abstract T parseSuccessResponse(String response);
	
	/**
	 * 解析异常回应
	 * @param response
	 * @return
	 */
	public HjResponseErrorModel parseErrorResponse(HttpResponse response){
		
		// Returns null for a null response, an empty body, or JSON without both error keys.
		return HjDefaultErrorInfoParser.parse(response);
		
	}
}
