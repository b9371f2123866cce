/*
 * Holds a parsed error code and message, defaulting to -1 and UNKNOW_ERROR; toString prints them
 * as errorcode = -1;errorMessage = UNKNOW_ERROR.
 */
package com.zendalia.hjlegendwordh5game.content;

/**
 * 错误信息回应类
 */
public class HjResponseErrorModel 
{
	private final static int DEFAULT_ERROR_CODE = -1;
	private final static String DEFAULT_ERROR_MESSAGE = "UNKNOW_ERROR";
	
	
	public int errorCode = DEFAULT_ERROR_CODE;
	
	public String errorMessage = DEFAULT_ERROR_MESSAGE;
	
	
	@Override
	public String toString() {
		return "errorcode = " + errorCode + ";errorMessage = " + errorMessage;
	}
}
