package com.zendalia.hjwkapp.content.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.GameInfo;
import com.zendalia.hjwkapp.ui.fragment.HomeFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 游戏下载: one task per game id, downloading the game's d_url into the folder given to
 * startDownload. Observers hear every state change and progress step on the main thread; a
 * completed APK is handed to the installer. Call startDownload and cancelDownload on the main
 * thread.
 */
public class DownloadManager {

	static final int STATE_IDLE = 0;
	static final int STATE_STARTED = 1;
	static final int STATE_DOWNLOADING = 2;
	static final int STATE_COMPLETE = 4;
	static final int STATE_FAILED = 5;

	private static DownloadManager sInstance;
	private final List<DownloadListener> mListeners = new CopyOnWriteArrayList<DownloadListener>();
	private final Map<Integer, DownloadTask> mTasks = new HashMap<Integer, DownloadTask>();

	public static synchronized DownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadManager();
		}
		return sInstance;
	}

	/** Adding the same listener again has no effect. */
	public void registerObserver(DownloadListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterObserver(DownloadListener listener) {
		mListeners.remove(listener);
	}

	/** The last task of this game id, or null if it was never downloaded. */
	public DownloadTask getDownloadTask(int id) {
		return mTasks.get(id);
	}

	/**
	 * Downloads info.d_url to dirPath/<game_id>.apk (info.game_id must be numeric). A download of
	 * the same game that is still running is left alone.
	 */
	public void startDownload(GameInfo info, String dirPath) {
		int id = Integer.valueOf(info.game_id);
		DownloadTask task = mTasks.get(id);
		if (task != null && (task.getState() == STATE_STARTED || task.getState() == STATE_DOWNLOADING)) {
			return;
		}
		File dir = new File(dirPath);
		dir.mkdirs();
		info.downloadPath = dirPath;
		info.downloadFile = new File(dir, id + ".apk");
		task = new DownloadTask(info);
		mTasks.put(id, task);
		postState(task, STATE_STARTED);
		new Thread(task, "download-" + id).start();
	}

	/** Stops the game's download, deletes its file and sets the task idle. */
	public void cancelDownload(int id) {
		DownloadTask task = mTasks.get(id);
		if (task != null && !task.mCancelled) {
			task.mCancelled = true;
			task.mGameInfo.downloadFile.delete();
			task.setState(STATE_IDLE);
			for (DownloadListener listener : mListeners) {
				listener.onDownloadStateChanged(task);
			}
		}
	}

	/** Sets the state and tells the observers on the main thread, unless the task was cancelled. */
	void postState(final DownloadTask task, final int state) {
		MyApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (task.mCancelled) {
					return;
				}
				task.setState(state);
				for (DownloadListener listener : mListeners) {
					listener.onDownloadStateChanged(task);
				}
				if (state == STATE_COMPLETE) {
					install(task.mGameInfo.downloadFile);
				}
			}
		});
	}

	void postProgress(final DownloadTask task) {
		MyApplication.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (task.mCancelled) {
					return;
				}
				for (DownloadListener listener : mListeners) {
					listener.onDownloadProgressed(task);
				}
			}
		});
	}

	private void install(File file) {
		Context context = MyApplication.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
		// HomeFragment's receiver: 1 asks for the download score
		context.sendBroadcast(new Intent(HomeFragment.ACTION_NAME).putExtra(HomeFragment.ACTION_NAME, 1));
	}

	/** Told on the main thread about the tasks of every game. */
	public interface DownloadListener {
		void onDownloadStateChanged(DownloadTask task);

		void onDownloadProgressed(DownloadTask task);
	}
}
