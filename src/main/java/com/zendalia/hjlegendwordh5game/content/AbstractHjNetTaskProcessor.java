/*
 * Builds one network task per process call through createNetTask, registers itself as its listener
 * and runs it on a new thread named after the task. Once setNetTaskManager has been called, it
 * runs the task on the manager's queue thread instead. Listener callbacks therefore arrive on that
 * background thread, not the UI thread.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;

/**
 * 网络任务处理器
 */
public abstract class AbstractHjNetTaskProcessor implements INetTaskListener 
{
	/**
	 * 网络任务管理器
	 */
	private NetTaskManager mTaskManager = null;
	
	protected Context mContext = null;
	
	public AbstractHjNetTaskProcessor(Context ctx){
		mContext = ctx;
	}
	
	/**
	 * 设置网络任务管理器
	 * @param mgr
	 */
	public void setNetTaskManager(NetTaskManager mgr){
		mTaskManager = mgr;
	}
	
	public void process(){
		AbstractNetTask task = createNetTask();
		task.setListenter(this);
		if(mTaskManager == null){
			startBySelf(task);
		} else {
			startByTaskManager(task);
		}
	}
	
	protected abstract AbstractNetTask createNetTask();
	
	private void startBySelf(AbstractNetTask task){
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				task.execute();
			}
		};
		Thread netTaskThread = new Thread(runnable, task.getName());
		netTaskThread.start();
		
	}
	
	private void startByTaskManager(AbstractNetTask task){
		if(mTaskManager != null){
			mTaskManager.addTask(task);
		}
	}
}
