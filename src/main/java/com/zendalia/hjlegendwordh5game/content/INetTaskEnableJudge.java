package com.zendalia.hjlegendwordh5game.content;

/**
 * 网络任务可执行性判断
 */
public interface INetTaskEnableJudge 
{
	/**
	 * 判断网络任务是否可执行
	 * @return
	 */
	public boolean doJudge();
}
