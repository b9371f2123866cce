/*
 * Downloads an APK over HTTP on a pooled worker thread, shows its progress in an ongoing
 * notification, and opens the package installer once the file is written. downNewFile rejects
 * duplicates, registers the request in the two shared maps, posts the first notification and hands
 * off to downFile. The worker in downFile sends progress, finish or failure messages to MyHandler
 * on the looper of the thread that built the singleton. MyHandler redraws the shared RemoteViews
 * and Notification, and when a download ends it removes the entry from both maps and clears
 * isContainsKey. getHjAppDownload must run before any download, since its constructor sets up the
 * handler and system services the downloads use.
 */
package com.zendalia.hjlegendwordh5game.updata;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.zendalia.hjlegendwordh5game.MainActivity;
import com.zendalia.hjlegendwordh5game.utils.Config;
import com.zendalia.hjlegendwordh5game.utils.Logger;
import com.zendalia.hjlegendwordh5game.utils.ToastUtil;
import com.zenterix.wk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HjAppDownload {

	public static final int MAX_EXECUTORSERVICE_CNT = 5;
	private static final String START_DOWNLOAD = "开始下载";
	public static Context mContext;
	private static MyHandler mHandler;
	/**
	 * One RemoteViews and one Notification are shared: each downNewFile replaces them, and every
	 * SEND_UPDATA draws into whichever was built last before notifying under the message's own id.
	 */
	private static RemoteViews mContentView;
	private static NotificationManager mNotificationManager;
	private static Notification mNotification;
	/**
	 * When true, the read loop stops and the partial file is deleted instead of being handed to
	 * install.
	 */
	private static boolean mCancelUpdate = false;
	/**
	 * These are the message codes matched in MyHandler.handleMessage. arg1 carries the
	 * notification id and the data bundle carries the game name.
	 */
	private static final int SEND_DEFAULT = 0;
	private static final int SEND_UPDATA = 3;
	private static final int SEND_DOWNLOAD_FINISH = 2;
	private static final int SEND_EXCEPTION = 4;

	private static final int MAX_CONNECTIONTIMEOUT = 15000;// 连接超时时间
	private static final int MAX_SETSOTIMEOUT = 15000;// 读取超时时间
	private static ExecutorService mExecutorService = Executors
			.newFixedThreadPool(MAX_EXECUTORSERVICE_CNT);

	/**
	 * The constructor binds the handler to Looper.myLooper(), so it must run on a thread that has
	 * a Looper, usually the main thread. Toasts, notification updates and install then run there
	 * rather than on a pool thread.
	 */
	private HjAppDownload(Context ctx) {
		mContext = ctx;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mHandler = new MyHandler(Looper.myLooper(), mContext);
		mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mPackageName = mContext.getPackageName();
	}

	private static HjAppDownload download = null;

	/**
	 * The first call creates the instance, and later calls return it and ignore ctx.
	 */
	public static HjAppDownload getHjAppDownload(Context ctx) {
		if (download == null) {
			download = new HjAppDownload(ctx);
		}
		return download;
	}

	private static ConnectivityManager mConnectivityManager;

	/**
	 * The download is rejected if either its id or its game name is already in progress. For
	 * example, a second call with the same game_name returns here after only a log line, even if
	 * its id is new.
	 */
	public void downNewFile(String url, int notificationId, String game_name) {
		if (mDownload.containsKey(notificationId)
				|| mDownloadNames.containsKey(game_name)) {
			mLogger.d("mDownload集合的长度" + mDownload.size()
					+ ",mDownloadNames集合的长度" + mDownloadNames.size());
			return;
		}
		// The network check comes before any map entry is added, so a call made while offline
		// leaves nothing behind and can simply be retried.
		if (!isNetworkConnected()) {
			mLogger.d("没有网");
			return;
		}
		mNotification = new Notification();
		mNotification.icon = android.R.drawable.stat_sys_download;// 设置下载时的通知图标
		mNotification.tickerText = game_name + START_DOWNLOAD;// 设置通知栏的提示文字
		mNotification.when = System.currentTimeMillis();// 设置通知的时间
		mNotification.defaults = Notification.DEFAULT_LIGHTS;// 使用默认的指示灯
		// The user cannot swipe this notification away. It goes away only through cancel in the
		// finish or exception branch of MyHandler.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT
				| Notification.FLAG_NO_CLEAR;
		mContentView = new RemoteViews(mPackageName, R.layout.notification_item);
		mContentView.setTextViewText(R.id.notificationPercent, "0%");
		mContentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		mNotification.contentView = mContentView;
		// 点击通知时回到主界面
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext,
				notificationId, intent, 0);

		mNotification.contentIntent = contentIntent;
		// Both entries are added before the worker starts, so a repeated tap is rejected at once.
		// Only MyHandler removes them, on finish or exception.
		mDownload.put(notificationId, 0);
		mDownloadNames.put(game_name, game_name);

		mNotificationManager.notify(notificationId, mNotification);
		ToastUtil.showToast(mContext, game_name + "," + START_DOWNLOAD);
		downFile(url, notificationId, game_name);
	}

	private static final String MSG_DOWN_FILE_NAME = "name";
	private static final String MSG_DOWN_FILE_URL = "url";
	private static final String TOAST_WARN = "网络异常,请检查网络";

	private static String mPackageName;
	// 正在下载的列表
	public static Map<Integer, Integer> mDownload = new ConcurrentHashMap<Integer, Integer>();

	public static Map<String, String> mDownloadNames = new ConcurrentHashMap<String, String>();

	private static void downFile(final String url, final int notificationId,
			final String game_name) {
		// This flag is set on every start and cleared by the handler on any finish or exception.
		// With several downloads running, it reflects the latest event, not a count.
		isContainsKey = true;
		mExecutorService.execute(new Runnable() {
			public void run() {
				File tempFile = null;
				try {
					BasicHttpParams params = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(params,
							MAX_CONNECTIONTIMEOUT);
					HttpConnectionParams.setSoTimeout(params, MAX_SETSOTIMEOUT);
					HttpClient client = new DefaultHttpClient(params);
					HttpGet get = new HttpGet(url);
					HttpResponse response = client.execute(get);

					// A non-200 reply is reported like a network failure. No file exists yet at
					// this point.
					if (response.getStatusLine().getStatusCode() != 200) {
						Message msg = mHandler.obtainMessage(SEND_EXCEPTION,
								TOAST_WARN);

						Bundle data = new Bundle();
						data.putString(MSG_DOWN_FILE_NAME, game_name);
						msg.setData(data);
						msg.arg1 = notificationId;
						mHandler.sendMessage(msg);
						return;
					}

					HttpEntity entity = response.getEntity();
					// 获取文件大小
					long length = entity.getContentLength();
					InputStream inputStream = entity.getContent();
					if (inputStream != null) {
						File rootFile = new File(mContext
								.getExternalFilesDir(null),
								Config.EXT_DL_CACHE_DIR);

						if (!rootFile.exists() && !rootFile.isDirectory()) {
							rootFile.mkdirs();
						}

						File targetFile = new File(mContext
								.getExternalFilesDir(null),
								Config.EXT_DL_CACHE_DIR + "/" + game_name + "_"
										+ notificationId + ".apk");
						// The canonical-path check rejects names that resolve outside the cache
						// folder. For example, game_name "../x" with id 7 canonicalizes to the
						// files dir itself, not inside the cache folder, so it throws here and the
						// IOException branch reports it.
						if (!isInsideFolder(rootFile, targetFile)) {
							throw new IOException("Invalid file name: "
									+ game_name);
						}
						tempFile = targetFile;
						// mkdirs makes the target path a directory, delete then removes it or any
						// earlier file of that name, and createNewFile leaves an empty file to
						// write into.
						tempFile.mkdirs();
						if (tempFile != null && tempFile.exists()) {
							tempFile.delete();
						}
						tempFile.createNewFile();
						// 已读出流作为参数创建一个带有缓冲的流
						BufferedInputStream bis = new BufferedInputStream(
								inputStream);
						FileOutputStream fos = new FileOutputStream(tempFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						long read = 0;
						int progress = 0;
						int progressOld = 0;
						int len;
						byte[] cache = new byte[1024 * 1024];
						// 初始进度为0
						mDownload.put(notificationId, progress);
						Message msg = mHandler.obtainMessage(SEND_UPDATA,
								progress);
						Bundle data = new Bundle();
						data.putString(MSG_DOWN_FILE_NAME, game_name);
						msg.setData(data);
						msg.arg1 = notificationId;
						mHandler.sendMessage(msg);
						while ((len = bis.read(cache)) != -1
								&& !(mCancelUpdate)) {
							bos.write(cache, 0, len);
							read += len;
							// The percent is truncated toward zero. For example, 3,000,000 of
							// 10,000,000 bytes gives 30.
							progress = (int) (((double) read / (double) length) * 100);
							progressOld = mDownload.get(notificationId);

							// 进度每增加2%才刷新一次通知
							if ((progress - progressOld) >= 2) {
								mDownload.put(notificationId, progress);
								msg = mHandler.obtainMessage(SEND_UPDATA,
										progress);
								data = new Bundle();
								data.putString(MSG_DOWN_FILE_NAME, game_name);
								msg.setData(data);
								msg.arg1 = notificationId;
								mHandler.sendMessage(msg);
							}
						}
						bos.flush();
						bos.close();
						fos.flush();
						fos.close();
						inputStream.close();
						bis.close();
					}

					// If the entity had no stream, tempFile is still null here. install then
					// returns early, but the handler still clears both maps and the notification.
					if (!mCancelUpdate) {
						Message msg = mHandler.obtainMessage(
								SEND_DOWNLOAD_FINISH, tempFile);
						msg.arg1 = notificationId;
						Bundle data = new Bundle();
						data.putString(MSG_DOWN_FILE_NAME, game_name);
						msg.setData(data);
						mHandler.sendMessage(msg);
					} else {
						// This branch sends no handler message.
						tempFile.delete();
					}

				} catch (ClientProtocolException e) {
					// All three catch branches do the same thing: delete any partial file and send
					// SEND_EXCEPTION with the network warning, so the handler clears both maps and
					// the notification.
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
					Message msg = mHandler
							.obtainMessage(SEND_EXCEPTION, TOAST_WARN);
					msg.arg1 = notificationId;
					Bundle data = new Bundle();
					data.putString(MSG_DOWN_FILE_NAME, game_name);
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (IOException e) {
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
					Message msg = mHandler
							.obtainMessage(SEND_EXCEPTION, TOAST_WARN);
					msg.arg1 = notificationId;
					Bundle data = new Bundle();
					data.putString(MSG_DOWN_FILE_NAME, game_name);
					msg.setData(data);
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					if (tempFile != null && tempFile.exists()) {
						tempFile.delete();
					}
					Message msg = mHandler
							.obtainMessage(SEND_EXCEPTION, TOAST_WARN);
					msg.arg1 = notificationId;
					Bundle data = new Bundle();
					data.putString(MSG_DOWN_FILE_NAME, game_name);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * The appended separator stops sibling prefixes from matching. With base "/a/cache/", the path
	 * "/a/cacheX/f.apk" fails, and so does the folder itself.
	 */
	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * 安装apk程序
	 */
	private void install(File file, Context context) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may be the application
		// context rather than an activity.
		if (file == null || context == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private static Logger mLogger = Logger.getLogger("DownloadService");

	class MyHandler extends Handler {

		private Context context;

		public MyHandler(Looper looper, Context c) {
			super(looper);
			context = c;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case SEND_DEFAULT:
				ToastUtil.showToast(context, msg.obj.toString());
				mDownload.remove(msg.arg1);
				break;
			// The percent shown is read from mDownload, not from msg.obj, so the notification
			// shows the latest stored value for that id.
			case SEND_UPDATA:
				PendingIntent.getActivity(mContext, msg.arg1, new Intent(
						mContext, MainActivity.class), 0);
				mContentView.setTextViewText(R.id.notificationTitle, msg
						.getData().getString(MSG_DOWN_FILE_NAME));
				mContentView.setTextViewText(R.id.notificationPercent, String
						.valueOf(mDownload.get(msg.arg1)) + "%");
				mContentView.setProgressBar(R.id.notificationProgress, 100,
						mDownload.get(msg.arg1), false);
				mNotification.contentView = mContentView;
				mNotificationManager.notify(msg.arg1, mNotification);// 设置下载进度
				break;
			// The entries are removed and the notification is cancelled before install runs, so
			// the same name or id can be downloaded again.
			case SEND_DOWNLOAD_FINISH:
				PendingIntent.getActivity(mContext, msg.arg1, new Intent(
						mContext, MainActivity.class), 0);
				mNotificationManager.notify(msg.arg1, mNotification);
				mDownload.remove(msg.arg1);
				mDownloadNames.remove(msg.getData().getString(MSG_DOWN_FILE_NAME));
				mNotificationManager.cancel(msg.arg1);
				install((File) msg.obj, context);
				isContainsKey = false;
				break;
			case SEND_EXCEPTION:
				ToastUtil.showToast(context, msg.obj.toString());
				ToastUtil.showToast(context, msg.obj.toString());
				mDownload.remove(msg.arg1);
				mDownloadNames.remove(msg.getData().getString(MSG_DOWN_FILE_NAME));
				mNotificationManager.cancel(msg.arg1);
				mLogger.d("异常了,删除数据");
				isContainsKey = false;
				break;
			}
		}
	}

	public static boolean isContainsKey = false;
	
	/**
	 * 检测网络是否连接
	 */
	public static boolean isNetworkConnected() {
		// This returns false when the constructor has not run yet (no manager) or when there is no
		// available active network.
		NetworkInfo info = null;
		if (mConnectivityManager != null) {
			info = mConnectivityManager.getActiveNetworkInfo();
		}
		return (info != null && info.isAvailable());
	}
}
