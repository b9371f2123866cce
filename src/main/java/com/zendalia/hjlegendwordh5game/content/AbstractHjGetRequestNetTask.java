/*
 * Base for GET tasks: fixes the request type to Get and seals getEntity to null, since execute
 * builds a bare HttpGet from getURL.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;

import org.apache.http.HttpEntity;

/**
 * Get请求请求类
 */
public abstract class AbstractHjGetRequestNetTask extends AbstractHjNetTask
{

	public AbstractHjGetRequestNetTask(Context ctx) {
		super(ctx, ReqType.Get);
	}

	/**
	 * Get方法没有请求实体
	 */
	@Override
	final protected HttpEntity getEntity() {
		return null;
	}

}
