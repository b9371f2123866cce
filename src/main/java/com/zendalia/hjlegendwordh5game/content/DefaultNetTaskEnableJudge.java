/*
 * Judge that always answers true, the default for tasks and statistic processors.
 */
package com.zendalia.hjlegendwordh5game.content;

/**
 * 网络任务执行管理器 此类主要对NetTask的执行是否开启进行判断
 */
public class DefaultNetTaskEnableJudge implements INetTaskEnableJudge
{

	@Override
	public boolean doJudge()
	{
		return true;
	}

}
