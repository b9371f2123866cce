/*
 * Downloads one game's APK on its own thread and reports to DownloadManager, which posts each
 * state and progress step to the main thread. Once connected, it posts downloading and streams the
 * body into the game's file while updating the percentage. It then posts complete, while any
 * failure deletes the file and posts failed. The cancel flag, set on the main thread, stops the
 * copy between reads.
 */
package com.zendalia.hjwkapp.content.download;

import com.zendalia.hjwkapp.mode.GameInfo;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One game's download. States: 0 idle (or cancelled), 1 started, 2 downloading, 4 complete,
 * 5 failed; progress runs 0 to 100. The download itself runs on its own thread (run()).
 */
public class DownloadTask implements Runnable {

	/**
	 * Applies both to connecting and to each wait for data.
	 */
	private static final int TIMEOUT = 15000;

	final GameInfo mGameInfo;
	private final int mId;
	/**
	 * Volatile because these values pass between the download thread and the main thread.
	 */
	private volatile int mState = DownloadManager.STATE_IDLE;
	private volatile int mProgress;
	volatile boolean mCancelled;

	DownloadTask(GameInfo info) {
		mGameInfo = info;
		// game_id must be numeric, or this throws NumberFormatException.
		mId = Integer.valueOf(info.game_id);
	}

	public int getId() {
		return mId;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	public void run() {
		DownloadManager manager = DownloadManager.getInstance();
		try {
			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, TIMEOUT);
			HttpResponse response = new DefaultHttpClient(params).execute(new HttpGet(mGameInfo.d_url));
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode());
			}
			HttpEntity entity = response.getEntity();
			// -1 when the server sends no length; progress then stays 0 throughout.
			long length = entity.getContentLength();
			manager.postState(this, DownloadManager.STATE_DOWNLOADING);
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(mGameInfo.downloadFile);
			try {
				byte[] buffer = new byte[8192];
				long read = 0;
				int len;
				while (!mCancelled && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					read += len;
					// Computed in long to avoid overflow; 4096 bytes read of 8192 gives 50.
					int progress = length > 0 ? (int) (read * 100 / length) : 0;
					// Posts only when the whole percent changes, so at most about 101 progress
					// posts.
					if (progress != mProgress) {
						mProgress = progress;
						manager.postProgress(this);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancelled run deletes its partial file and posts nothing, because cancelDownload
			// already set the task idle.
			if (mCancelled) {
				mGameInfo.downloadFile.delete();
			} else {
				manager.postState(this, DownloadManager.STATE_COMPLETE);
			}
		} catch (Exception e) {
			// Covers connect errors, non-200 answers and write errors alike; postState drops the
			// failure if the task was cancelled meanwhile.
			mGameInfo.downloadFile.delete();
			manager.postState(this, DownloadManager.STATE_FAILED);
		}
	}
}
