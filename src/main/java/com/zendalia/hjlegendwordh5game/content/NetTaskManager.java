/*
 * Serialises network tasks on one background TaskQueue thread that the constructor starts. Tasks
 * dequeued while the device is offline move to a retry queue, and notifyOnConnected merges them
 * back into the main queue. addTask honours LaunchMode singlenew by first dropping queued tasks
 * with the same name. cleanTask stops the loop and clears the main queue.
 */
package com.zendalia.hjlegendwordh5game.content;

import android.content.Context;
import android.text.TextUtils;

/**
 * 网络任务执行管理器 此类主要对NetTask的执行进行管理
 */
public class NetTaskManager {
    private Context mContext;
    private TaskQueue mQueue;

    public NetTaskManager(Context context){
        mContext = context;
        mQueue = new TaskQueue(context);
        mQueue.start();
    }

    public Context getContext(){
        return mContext;
    }

    public void addTask(AbstractNetTask task){
        // Example: two singlenew tasks named sync added in turn leave only the second queued,
        // unless the first has already been dequeued and started.
        if(task.getLaunchMode() == AbstractNetTask.LaunchMode.singlenew){
            removeTaskByName(task.getName());
            mQueue.addTask(task);
        } else {
            mQueue.addTask(task);
        }

    }

    public void removeTaskByName(String name){
        mQueue.removeTaskByName(name);
    }

    public void cleanTask(){
        mQueue.close();
    }
    
    /**
    * 网络连接成功的回调
    */
    public void notifyOnConnected()
    {
        mQueue.activeRetryTask();
    }

    private static class TaskQueue extends Thread{
        private SyncQueue<AbstractNetTask> mQueue = new SyncQueue<AbstractNetTask>();
        /**
         * 存放当前网络环境下不可执行的操作
         */
        private SyncQueue<AbstractNetTask> mRetryQueue = new SyncQueue<AbstractNetTask>();
        private Context mTaskContext;
        private boolean mStopped;

        public TaskQueue(Context ctx){
            mTaskContext = ctx;
        }

        public void addTask(AbstractNetTask task){
            mQueue.enQueue(task);
        }

        /**
         * Only the main queue is cleared; tasks in the retry queue stay.
         */
        public void close(){
            mStopped = true;
            mQueue.clean();
        }

        public void removeTaskByName(final String taskName){
            // A null or empty name removes nothing; matching is by exact name in both the main and
            // the retry queue.
            if(!TextUtils.isEmpty(taskName)){
                mQueue.removeByFilter(new SyncQueue.IMatchFilter<AbstractNetTask>() {
                    @Override
                    public boolean isMatch(AbstractNetTask task) {
                        return TextUtils.equals(taskName, task.getName());
                    }
                });
                mRetryQueue.removeByFilter(new SyncQueue.IMatchFilter<AbstractNetTask>() {
                    @Override
                    public boolean isMatch(AbstractNetTask task) {
                        return TextUtils.equals(taskName, task.getName());
                    }
                });
            }
        }
        
        /**
        * 连接成功，激活重试queue
        */
        public void activeRetryTask()
        {
            mQueue.mergeFrom(mRetryQueue);
        }

        @Override
        public void run() {
            while(!mStopped){
                AbstractNetTask task = mQueue.deQueue();
                if (task != null)
                {
                    // Connectivity is checked per task at dequeue time, so an offline task is
                    // parked rather than failed and waits for notifyOnConnected.
                    if(!NetworkManager.isNetworkConnected(mTaskContext))
                    {
                        mRetryQueue.enQueue(task);
                    }
                    else
                    {
                        // The worker thread takes the task's name while it runs it.
                        setName(task.getName());                       
                        task.execute();
                    }
                }
            }
        }
    }
}
