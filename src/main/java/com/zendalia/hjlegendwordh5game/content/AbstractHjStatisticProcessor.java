/*
 * Sends statistic requests the same way as the task processor. Each process call creates a task,
 * listens to it and runs it on its own thread, or through a NetTaskManager if one was set. It also
 * reports isEnable through a replaceable judge that defaults to always true.
 */
package com.zendalia.hjlegendwordh5game.content;

/**
 * 统计处理器
 */
public abstract class AbstractHjStatisticProcessor implements INetTaskListener,INetTaskEnable
{


    /**
     * 网络任务管理器
     */
    private NetTaskManager mTaskManager = null;
    
    /**
     * 统计处理器是否启用
     */
    private INetTaskEnableJudge mEnableJudge = new DefaultNetTaskEnableJudge();

    /**
     * 设置网络任务管理器
     * @param mgr
     */
    public void setNetTaskManager(NetTaskManager mgr){
        mTaskManager = mgr;
    }
    
    /**
     * 设置统计处理是否启用
     * @param netTaskEnableJudge
     */
    public void setEnableJudge(INetTaskEnableJudge netTaskEnableJudge)
    {
    	mEnableJudge = netTaskEnableJudge;
    }
    /**
     * process does not consult isEnable; gating on it is left to the caller.
     */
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

	@Override
	public boolean isEnable() 
	{
		return mEnableJudge.doJudge();
	}
}
