/*
 * Tracks app downloads in a shared map of DownloadInfo keyed by the request key, runs each
 * download as a DownloadTask on TaskManager, and reports every status change to registered
 * listeners. download() reads the entry's current status and then starts a task, only shows a
 * message, or re-announces a finished file. The task streams the URL to the entry's path and
 * settles on completed, paused or failed. install() drops any pending task and opens the saved
 * package. AppInstallBroadcast marks a stored entry installed when the system reports a package
 * added under the same key.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.downloadapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zendalia.sdk.ad.asdkBase.common.c.Task;
import com.zendalia.sdk.ad.asdkBase.common.c.TaskManager;
import com.zendalia.sdk.ad.asdkBase.common.e.ContextHolder;
import com.zendalia.sdk.ad.asdkBase.common.e.IoUtils;
import com.zendalia.sdk.ad.asdkBase.common.e.Logger;
import com.zendalia.sdk.ad.asdkBase.core.d.a.HttpRequester;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器
 */
public class DownloadManager {
	/**
	 * 空闲
	 */
	public static final int STATUS_IDLE = 0;
	/**
	 * 开始
	 */
	public static final int STATUS_STARTING = 1;
	/**
	 * 下载中
	 */
	public static final int STATUS_DOWNLOADING = 2;
	/**
	 * 暂停
	 */
	public static final int STATUS_PAUSED = 3;
	/**
	 * 下载完成
	 */
	public static final int STATUS_COMPLETED = 4;
	/**
	 * 已安装
	 */
	public static final int STATUS_INSTALLED = 5;
	/**
	 * 失败
	 */
	public static final int STATUS_FAILED = -1;

	/**
	 * Package-visible so AppInstallBroadcast can look entries up by package name; no method in
	 * this class removes an entry, so a key keeps its status between download calls.
	 */
	Map<String, DownloadInfo> downloadInfos = new ConcurrentHashMap<String, DownloadInfo>();
	/**
	 * Guarded by its own monitor in every add, remove and notify, so listener callbacks run while
	 * the lock is held and a slow listener delays the others.
	 */
	private List<DownloadListener> listeners = new ArrayList<DownloadListener>();

	/**
	 * Holds tasks by key; a task removes itself at the end of run, and cancelTask removes it
	 * before install.
	 */
	private Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

	private static DownloadManager instance;

	private DownloadManager() {

	}

	/**
	 * DownloadManager 单例模式
	 */
	public static DownloadManager getInstance() {
		// The first check skips locking once the instance exists; the second check inside the lock
		// stops two threads from each creating one.
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加监听
	 * 
	 * @param listener
	 */
	public void addListener(DownloadListener listener) {
		synchronized (listeners) {
			// The package-added receiver is registered when the first listener arrives; register()
			// ignores repeated calls while its filter is set.
			if (listeners.size() == 0) {
				AppInstallBroadcast.register(ContextHolder.getContext());
			}
			// Duplicates are ignored, so each listener gets one callback per notification.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * 删除监听
	 */
	public void removeListener(DownloadListener listener) {
		synchronized (listeners) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
			// Also runs when removing from an already empty list, which unregister() tolerates
			// because its filter is then null.
			if (listeners.size() == 0) {
				AppInstallBroadcast.unregister(ContextHolder.getContext());
			}
		}
	}

	/**
	 * 通知开始
	 * 
	 * @param info
	 */
	public void notifyStart(DownloadInfo info) {
		// Used for every status change, not only starts; listeners read the new status from info.
		synchronized (listeners) {
			for (DownloadListener listener : listeners) {
				listener.onStart(info);
			}
		}
	}

	/**
	 * 通知更新
	 * 
	 * @param info
	 */
	public void notifyChanged(DownloadInfo info) {
		// Called after each buffer written in downloadFile, so listeners see downloadedSize grow.
		synchronized (listeners) {
			for (DownloadListener listener : listeners) {
				listener.onUpdate(info);
			}
		}
	}

	/**
	 * 下载请求
	 * 
	 * @param request
	 */
	public synchronized void download(DownloadRequest request) {
		// A second request with the same key reuses the stored entry, so that entry's status
		// decides what happens.
		DownloadInfo info = downloadInfos.get(request.getKey());
		if (info == null) {
			info = DownloadInfo.create(request);
			downloadInfos.put(request.getKey(), info);
		}

		// Idle, paused and failed entries get a new task; starting and downloading entries only
		// show a message, so no second task is queued for a key.
		if (info.getStatus() == STATUS_IDLE || info.getStatus() == STATUS_PAUSED
				|| info.getStatus() == STATUS_FAILED) {
			info.setStatus(STATUS_STARTING);
			notifyStart(info);
			// 开启线程下载
			DownloadTask task = new DownloadTask(info);
			tasks.put(info.getKey(), task);
			TaskManager.getInstance().addTask(task);
			ContextHolder.showMessage("开始下载...");
		} else if (info.getStatus() == STATUS_STARTING || info.getStatus() == STATUS_DOWNLOADING) {
			ContextHolder.showMessage("正在下载...");
		} else if (info.getStatus() == STATUS_COMPLETED || info.getStatus() == STATUS_INSTALLED) {
			// 判断文件存在
			File file = new File(info.getPath());
			if (file.exists()) {
				// A finished file still on disk gives listeners two onStart calls, first with
				// downloading and then with the real status, e.g. completed goes 4 to 2 and back
				// to 4.
				int status = info.getStatus();
				// to start
				info.setStatus(STATUS_DOWNLOADING);
				notifyStart(info);
				// restore real status
				info.setStatus(status);
				notifyStart(info);
			} else {
				// A missing file resets the entry to idle, so the recursive call (the monitor is
				// reentrant) takes the first branch and downloads again.
				info.setStatus(STATUS_IDLE);
				download(request);
			}
		}
	}

	/**
	 * 安装
	 * 
	 * @param request
	 */
	synchronized void install(DownloadRequest request) {

		// The key's task is taken out of tasks and passed to TaskManager.removeTask before the
		// installer is opened.
		cancelTask(request);
		DownloadInfo info = downloadInfos.get(request.getKey());
		if (info != null) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Opens the package installer on the stored path as a file URI; any failure from
				// startActivity is printed and otherwise ignored.
				intent.setDataAndType(Uri.parse("file://" + info.getPath()), "application/vnd.android.package-archive");
				ContextHolder.getContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 激活应用打开
	 */
	public static synchronized boolean launchApp(String packageName) {
		// Returns false when starting fails, including a package with no launch intent, because
		// the resulting exception on the null intent is caught.
		boolean success = true;
		try {
			Context context = ContextHolder.getContext();
			PackageManager pm = context.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Logger.log(e);
			success = false;
		}
		return success;
	}

	/**
	 * 检测应用是否已安装
	 */
	public static boolean isAppInstalled(String packageName) {
		PackageManager pm = ContextHolder.getContext().getPackageManager();
		// Scans every installed application and compares package names exactly.
		List<ApplicationInfo> list = pm.getInstalledApplications(0);
		for (ApplicationInfo appInfo : list) {
			if (appInfo.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	private void cancelTask(DownloadRequest request) {
		DownloadTask task = tasks.remove(request.getKey());
		if (task != null) {
			TaskManager.getInstance().removeTask(task);
		}
	}

	/**
	 * 下载监听器
	 */
	public static interface DownloadListener {
		/**
		 * 开始
		 * 
		 * @param info
		 */
		public void onStart(DownloadInfo info);

		/**
		 * 更新
		 * 
		 * @param info
		 */
		public void onUpdate(DownloadInfo info);
	}

	/**
	 * 下载任务
	 */
	public class DownloadTask implements Task {
		private DownloadInfo info;

		public DownloadTask(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void run() {
			// Set before any work because the read loop in downloadFile stops as soon as the
			// status is no longer downloading.
			info.setStatus(STATUS_DOWNLOADING);
			notifyStart(info);
			File file = new File(info.getPath());
			// A file whose non-zero length equals the stored total is taken as complete and not
			// fetched again.
			if (file.exists() && file.length() != 0 && file.length() == info.getTotalSize()) {
				info.setDownloadedSize(info.getTotalSize());
			} else {
				downloadFile(file);
			}
			// The task leaves tasks only after the final status has been published.
			finishTask(file);
			DownloadManager.this.tasks.remove(info.getKey());
		}

		private void finishTask(File file) {
			// Success needs a non-zero count equal to the total, e.g. 10240 of 10240. A paused
			// stop keeps the partial file and count; any other shortfall becomes failed, resets
			// the count and deletes the file.
			if (info.getDownloadedSize() > 0 && info.getDownloadedSize() == info.getTotalSize()) {
				info.setStatus(STATUS_COMPLETED);
				notifyStart(info);
			} else {
				if (info.getStatus() == STATUS_PAUSED) {
					notifyStart(info);
				} else {
					info.setStatus(STATUS_FAILED);
					notifyStart(info);
					info.setDownloadedSize(0);
					file.delete();
				}

			}
		}

		private void downloadFile(File file) {
			info.setDownloadedSize(0);
			// Always restarts from zero: an existing file is deleted first. If that delete fails
			// nothing is fetched and the status stays downloading, so finishTask then marks it
			// failed.
			if (!file.exists() || file.delete()) {
				HttpRequester.HttpResponse response = HttpRequester.get(encodeUrl(info.getUrl()));
				if (response != null) {
					InputStream stream = response.getStream();
					if (stream != null) {
						// Total comes from the response's content length, which finishTask later
						// compares with the bytes written.
						info.setTotalSize(response.getContentLength());
						FileOutputStream fos = null;
						try {
							// Append mode starts on an empty file here, since any old file was
							// deleted above.
							fos = new FileOutputStream(file, true);
							byte[] buffer = new byte[4096];

							int len = -1;
							// The status check ends the loop early once the status leaves
							// downloading; the partial count then fails the size test in
							// finishTask.
							while ((len = stream.read(buffer)) != -1 && info.getStatus() == STATUS_DOWNLOADING) {
								fos.write(buffer, 0, len);
								fos.flush();
								info.setDownloadedSize(info.getDownloadedSize() + len);
								notifyChanged(info);
							}
						} catch (Exception e) {
							Logger.log(e);
							// A read or write error resets the count and deletes the file, so
							// finishTask reports failed.
							info.setDownloadedSize(0);
							file.delete();
						} finally {
							IoUtils.close(fos);
							response.close();
						}
						// No status is set here; finishTask decides the outcome from the byte
						// count.
						return;
					}
				}
				// Reached only when there is no response or no stream.
				info.setStatus(STATUS_FAILED);
				notifyStart(info);
			}
		}

		private String encodeUrl(String url) {
			try {
				// Takes the last path segment up to any '?' and encodes it unless it already holds
				// '%'. For example, ".../my app.apk?x=1" becomes ".../my+app.apk?x=1", because
				// URLEncoder turns spaces into '+'. replace() swaps every occurrence of that text
				// in the url.
				int end = url.indexOf("?");
				String fileName = null;
				if (end == -1) {
					fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
				} else {
					fileName = url.substring(url.lastIndexOf("/") + 1, end);
				}
				if (!TextUtils.isEmpty(fileName) && !fileName.contains("%")) {
					url = url.replace(fileName, URLEncoder.encode(fileName, "utf-8"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}

		@Override
		public TaskMode getMode() {
			return TaskMode.ADD_NEW;
		}

		@Override
		public String getId() {
			return new StringBuilder(String.valueOf(info.getId())).toString();
		}
	}

	/**
	 * 应用安装通知广播
	 */
	public static class AppInstallBroadcast extends BroadcastReceiver {
		/**
		 * One shared instance, so register and unregister always pass the same receiver to the
		 * context.
		 */
		private static AppInstallBroadcast receiver = new AppInstallBroadcast();
		private static IntentFilter filter;

		public static synchronized void register(Context context) {
			try {
				// filter doubles as the registered flag: it is built only on the first call and
				// cleared on unregister.
				if (filter == null) {
					filter = new IntentFilter();
					filter.addDataScheme("package");
					filter.addAction(Intent.ACTION_PACKAGE_ADDED);
					context.registerReceiver(receiver, filter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public static synchronized void unregister(Context context) {
			try {
				if (filter != null) {
					// The flag is cleared before unregisterReceiver, so if that call throws, the
					// receiver is still treated as unregistered.
					filter = null;
					context.unregisterReceiver(receiver);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The data is a package URI whose scheme-specific part is the package name. It is used
			// directly as the downloadInfos key, so only entries whose request key is the package
			// name are marked installed.
			String pkg = intent.getData().getSchemeSpecificPart();
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				DownloadManager manager = DownloadManager.getInstance();
				DownloadInfo info = manager.downloadInfos.get(pkg);
				if (info != null) {
					info.setStatus(STATUS_INSTALLED);
					info.setPackageName(pkg);
					manager.notifyStart(info);
				}
			}
		}
	}
}
