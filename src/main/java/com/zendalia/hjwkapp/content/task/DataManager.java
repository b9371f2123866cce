/*
 * Lazily creates one process-wide cached thread pool behind getInstance(); callers pass it
 * Runnables through execute, or through submit to get a Future they can wait on or cancel.
 */
package com.zendalia.hjwkapp.content.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's background executor for loading work.
 */
public class DataManager {

	private static DataManager sInstance;
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	/**
	 * Synchronized so two threads asking at the same time still create only one instance and one
	 * pool.
	 */
	public static synchronized DataManager getInstance() {
		if (sInstance == null) {
			sInstance = new DataManager();
		}
		return sInstance;
	}

	public void execute(Runnable task) {
		mExecutor.execute(task);
	}

	public Future<?> submit(Runnable task) {
		return mExecutor.submit(task);
	}
}
