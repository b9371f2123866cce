/*
 * Lets a processor report whether it is enabled; AbstractHjStatisticProcessor answers through its
 * judge.
 */
package com.zendalia.hjlegendwordh5game.content;

public interface INetTaskEnable 
{
	/**
	 * 网络任务管理器是否开启
	 * @return
	 */
	public boolean isEnable();
}
