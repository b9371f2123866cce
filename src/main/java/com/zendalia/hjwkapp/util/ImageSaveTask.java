package com.zendalia.hjwkapp.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.zendalia.hjwkapp.MyApplication;

/**
 * Saves a picture (the official account's QR code) to the gallery, then lets the caller open
 * WeChat, where the user scans it.
 */
public class ImageSaveTask extends AsyncTask<Bitmap, Void, String> {

	public interface SaveCallback {
		void openWeChat();
	}

	private SaveCallback saveCallback;

	public void setSaveCallback(SaveCallback saveCallback) {
		this.saveCallback = saveCallback;
	}

	@Override
	protected String doInBackground(Bitmap... bitmaps) {
		return MediaStore.Images.Media.insertImage(MyApplication.getContext().getContentResolver(),
				bitmaps[0], "qrcode", null);
	}

	@Override
	protected void onPostExecute(String uri) {
		if (uri != null) {
			ToastUtil.show(MyApplication.getContext(), "二维码已保存到相册");
		}
		if (saveCallback != null) {
			saveCallback.openWeChat();
		}
	}
}
