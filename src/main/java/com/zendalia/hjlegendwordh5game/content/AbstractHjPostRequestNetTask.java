/*
 * Base for POST tasks; subclasses supply the body through getEntity, which execute attaches when
 * non-null.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;

/**
 * Post请求类
 */
public abstract class AbstractHjPostRequestNetTask extends AbstractHjNetTask{

	public AbstractHjPostRequestNetTask(Context ctx) {
		super(ctx, ReqType.Post);
	}

}
