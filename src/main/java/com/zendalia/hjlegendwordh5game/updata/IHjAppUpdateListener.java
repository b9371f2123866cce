package com.zendalia.hjlegendwordh5game.updata;

/**
 * 
 * 更新监听
 */
public interface IHjAppUpdateListener {
	/**
	 * 有新版本更新
	 * @param info
	 */
	public void onHigherVersion(HjAppUpdateInfo info);
	
	/**
	 * 没有新版本更新
	 */
	public void onNoHigherVersion();
	
	/**
	 * 网络错误
	 */
	public void netError();
	
}
