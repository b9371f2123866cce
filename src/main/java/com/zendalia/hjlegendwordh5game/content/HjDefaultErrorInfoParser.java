/*
 * Turns an error response body into an HjResponseErrorModel by reading error_code and error_msg
 * from a JSON object.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.text.TextUtils;

import com.zendalia.hjlegendwordh5game.utils.Utility;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class HjDefaultErrorInfoParser
{
	protected static final String JSON_KEY_ERROR_CODE = "error_code";
	protected static final String JSON_KEY_ERROR_MESSAGE = "error_msg";
	/**
	 * Returns null for a null response, an empty body, malformed JSON or a missing key; for
	 * example {"error_code":1001,"error_msg":"bad token"} gives code 1001 and message bad token.
	 */
	public static HjResponseErrorModel parse(HttpResponse response)
	{
		HjResponseErrorModel err =null;

		if(response == null)
		{
			return null;
		}
		HttpEntity entity = response.getEntity();
		String entityString = Utility.parseHttpEntry2String(entity);
		if(TextUtils.isEmpty(entityString))
		{
			return null;
		}
		else
		{
			err =  new HjResponseErrorModel();
			try
			{
			JSONObject jsonObject = new JSONObject(entityString);
			int code = jsonObject.getInt(JSON_KEY_ERROR_CODE);
			String msg = jsonObject.getString(JSON_KEY_ERROR_MESSAGE);
			err.errorCode = code;
			err.errorMessage = msg;
			}
			catch(JSONException e)
			{
				e.printStackTrace();
				return null;
			}
		}

		return err;
	}
}
