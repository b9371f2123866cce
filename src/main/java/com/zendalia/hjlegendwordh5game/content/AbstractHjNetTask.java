/*
 * Package-private base that sets each task's user agent from HjNetUtils at construction, before
 * any execute.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;

/**
 * 网络请求抽象类
 */
abstract class AbstractHjNetTask  extends AbstractNetTask
{

	public AbstractHjNetTask(Context ctx, ReqType type) {
		super(ctx, type);
		setUserAgent(HjNetUtils.getUserAgent(ctx));
	}

}
