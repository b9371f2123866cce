package com.zendalia.hjwkapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.hjlegendwordh5game.content.NetworkManager;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zenterix.wk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Resources, views kept across onCreateView, the main thread and the network state.
 */
public class ResUtil {

	private static Context getContext() {
		return MyApplication.getContext();
	}

	/**
	 * Detaches a view kept by a fragment from its old parent, so it can be returned again.
	 */
	public static void removeFromParent(View view) {
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public static void reattach(View view) {
		removeFromParent(view);
	}

	public static void recycle(View view) {
		removeFromParent(view);
	}

	public static void detachFromParent(View view) {
		removeFromParent(view);
	}

	public static String getString(int resId) {
		return getContext().getResources().getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return getContext().getResources().getStringArray(resId);
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	public static Drawable getDrawable(int resId) {
		return getContext().getResources().getDrawable(resId);
	}

	/** A dimension in whole pixels. */
	public static int getDimension(int resId) {
		return getContext().getResources().getDimensionPixelSize(resId);
	}

	public static int getDimens(int resId) {
		return getDimension(resId);
	}

	public static boolean isNetworkAvailable() {
		return NetworkManager.isNetworkConnected(getContext());
	}

	public static boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Runs the task on the main thread after the delay. */
	public static void postDelayed(Runnable task, long delayMillis) {
		MyApplication.getMainHandler().postDelayed(task, delayMillis);
	}

	public static void runOnMainThread(Runnable task, long delayMillis) {
		postDelayed(task, delayMillis);
	}

	public static void runDelayed(Runnable task, long delayMillis) {
		postDelayed(task, delayMillis);
	}

	/** Runs the task on the main thread: at once when called there, otherwise posted. */
	public static void runOnMainThread(Runnable task) {
		if (Thread.currentThread() == MyApplication.getMainThread()) {
			task.run();
		} else {
			MyApplication.getMainHandler().post(task);
		}
	}

	public static void runOnUiThread(Runnable task) {
		runOnMainThread(task);
	}

	public static boolean isSameDay(Date first, Date second) {
		Calendar a = Calendar.getInstance();
		a.setTime(first);
		Calendar b = Calendar.getInstance();
		b.setTime(second);
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** Package names of the apps installed on the device. */
	public static ArrayList<String> getInstalledPackages(Context context) {
		ArrayList<String> names = new ArrayList<String>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			names.add(info.packageName);
		}
		return names;
	}

	/** The text with [start, end) in the highlight colour, and bold if asked. */
	public static CharSequence highlightText(String text, int start, int end, boolean bold) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(getColor(R.color.text_highlight)), start, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (bold) {
			span.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** The folder game downloads are saved in. */
	public static File getDownloadFile() {
		return getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
	}

	/** Marks a text as a link-like button: underlined and smooth. */
	public static void styleTextView(TextView textView) {
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
	}

	public static void applyButtonStyle(TextView textView) {
		styleTextView(textView);
	}

	/**
	 * Opens the article or video page of a saved article.
	 */
	public static void openArticleDetail(HjSaveArticleInfo info, Activity activity) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra(DetailActivity.EXTRA_INFO, info);
		activity.startActivity(intent);
	}

	/**
	 * Opens the zone (position 1) of the game.
	 */
	public static void openGameZone(String gameId, Activity activity) {
		HjItemInfo game = new HjItemInfo();
		game.game_id = gameId;
		Intent intent = new Intent(activity, ReplacFragmentActivity.class);
		intent.putExtra("postion", 1);
		intent.putExtra("1", game);
		activity.startActivity(intent);
	}
}
