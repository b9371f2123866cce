/*
 * Runs the app update check and turns its outcome into dialogs. A check builds an
 * HjAppUpdateProcessor with the shared NetTaskManager and an UpdateListenerImpl; the listener's
 * callbacks post to mHandler (0 manual result, 1 automatic result, 3 network error, 4 no update),
 * and UpdateHandler shows a dialog or toast on AppActivityManager's current activity. The object
 * is a process-wide singleton, so isUpdata, mAppUpdateInfo and mUpdataType hold the state of the
 * latest check. Automatic checks are gated by isEnable, which reads the forced-update preference
 * and the stored time of the last answered request.
 */
package com.zendalia.hjwkapp.content.updata;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zendalia.hjwkapp.AppActivityManager;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.content.download.DownloadManager;
import com.zendalia.hjwkapp.content.init.cache.CacheChecker;
import com.zendalia.hjlegendwordh5game.content.NetTaskManager;
import com.zendalia.hjlegendwordh5game.updata.HjAppUpdateInfo;
import com.zendalia.hjwkapp.mode.GameInfo;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zenterix.wk.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

public class HjAppUpdateChecker {

	private static HjAppUpdateChecker sUpdateChecker = null;
	private Context mContext = MyApplication.getContext();
	/**
	 * Bound to the looper of whichever thread first calls getInstance, since this initializer runs
	 * once with the singleton.
	 */
	Handler mHandler = new UpdateHandler(Looper.myLooper(), this);
	HjAppUpdateInfo mAppUpdateInfo;
	boolean isUpdata = true;
	String mUpdataType;
	private static Activity mAc;
	private NetTaskManager manager;

	/**
	 * Each call replaces the static mAc with the given activity, but the instance is created only
	 * on the first call.
	 */
	public static HjAppUpdateChecker getInstance(Activity ac) {

		mAc = ac;
		if (sUpdateChecker == null) {
			sUpdateChecker = new HjAppUpdateChecker();
		}

		return sUpdateChecker;
	}

	private HjAppUpdateChecker() {

		// The NetTaskManager is built once here and reused by every later check.
		if (manager == null) {
			manager = new NetTaskManager(mContext);
		}
	}

	/**
	 * After replacement, every message from showUpdateDialog and UpdateListenerImpl goes to the
	 * given handler instead of UpdateHandler.
	 */
	public void setHandler(Handler handler) {

		this.mHandler = handler;
	}

	private boolean isEnable() {
		CacheChecker cacheHit = new CacheChecker(mContext);
		long cacheValue = cacheHit.check();
		// True when the "is_compel_update" preference is 1, or when the cache check is positive
		// and the last answered request was not today (&& binds tighter than ||). Example: a cache
		// value of 5 with a last success yesterday gives true; the same value with a success this
		// morning gives false. A stored time of 0 never falls on today, so a first check passes
		// whenever the cache value is positive.
		if (PrefUtil.getInt("is_compel_update", -1) == 1 || (cacheValue > 0)
				&& !ResUtil.isSameDay(new Date(System.currentTimeMillis()),
						new Date(getReqeustSuccTime()))) {
			return true;
		}
		return false;
	}

	public void checkAutoUpdate() {
		if (isEnable()) {
			doRequestUpdate(HjAppUpdateProcessor.UPDATE_TYPE_AUTO);
		}
	}

	/**
	 * The "checking" dialog and the request need a current activity; a finishing activity stops
	 * both, while a dialog that fails to build still lets the request go out.
	 */
	public void checkManualUpdate() {

		Activity ac = AppActivityManager.getInstance().getCurrentActivity();

		if (ac != null) {

			try {
				if (ac.isFinishing()) {
					return;
				}
				DialogBuilder textDialog = DialogBuilder.create(ac);

				textDialog.setTitle("检查更新").setTitleSize(18)
						.setAnimation(DialogAnimation.Fadein)
						.setBackground(R.drawable.dialog_bg)
						.setTitleColor("#222222").setMessage("正在检查更新...")
						.setMessageSize(16).setMessageColor("#222222").build()
						.show();

			} catch (Exception e) {
				e.printStackTrace();
			}

			doRequestUpdate(HjAppUpdateProcessor.UPDATE_TYPE_MANU);
		}
	}

	private void doRequestUpdate(String update_type) {
		// The type is recorded before processing, so mUpdataType names the latest check even while
		// an earlier one is still pending.
		mUpdataType = update_type;
		HjAppUpdateProcessor process = new HjAppUpdateProcessor(mContext,
				update_type, new UpdateListenerImpl(this, update_type));

		process.setNetTaskManager(manager);
		process.process();
	}

	final void showUpdateDialog(HjAppUpdateInfo appUpdateInfo,
			String updataType) {
		Message msg;
		// A null info or a type other than manual or automatic posts nothing; both posted messages
		// end in the same showDialog call.
		if (appUpdateInfo != null
				&& TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_MANU,
						updataType)) {
			msg = mHandler.obtainMessage(0, appUpdateInfo);
			mHandler.sendMessage(msg);
		} else if (appUpdateInfo != null
				&& TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_AUTO,
						updataType)) {
			msg = mHandler.obtainMessage(1, appUpdateInfo);
			mHandler.sendMessage(msg);
		}
	}

	final void setRequestSuccTime() {
		// Stored under "lastrequestupdata" in milliseconds; getReqeustSuccTime returns 0 when
		// nothing has been stored.
		PrefUtil.putLong("lastrequestupdata", System.currentTimeMillis());
	}

	private long getReqeustSuccTime() {
		return PrefUtil.getLong("lastrequestupdata", 0);
	}

	static class UpdateHandler extends Handler {

		WeakReference<HjAppUpdateChecker> checkerRef;

		public UpdateHandler(Looper looper, HjAppUpdateChecker checker) {
			super(looper);
			checkerRef = new WeakReference<HjAppUpdateChecker>(checker);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The checker may be null here; cases 0, 1 and 4 then do nothing, while case 3 needs
			// no checker and still shows the toast.
			HjAppUpdateChecker checker = checkerRef.get();
			if (msg != null) {
				switch (msg.what) {

				case 0:
					HjAppUpdateInfo app = (HjAppUpdateInfo) msg.obj;
					if (checker != null) {
						// 手动的
						checker.showDialog(AppActivityManager.getInstance()
								.getCurrentActivity(), app,
								checker.isUpdata);
					}

					break;
				case 1:
					if (checker != null) {
						// 自动的

						HjAppUpdateInfo app1 = (HjAppUpdateInfo) msg.obj;
						checker.showDialog(AppActivityManager.getInstance()
								.getCurrentActivity(), app1,
								checker.isUpdata);
					}
					break;
				case 3:
					ToastUtil.show(MyApplication.getContext(), "网络异常,请检查网络");
					break;
				case 4:
					if (checker != null) {
						// 系统已为最新
						checker.showNoUpdataDialog(AppActivityManager
								.getInstance().getCurrentActivity());
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Builds the update dialog on the given activity; a null info, a null item or empty feature
	 * text falls back to the no-update dialog instead. With "is_compel_update" equal to 1 the
	 * dialog cannot be cancelled by back or by touching outside, and its buttons become "立即更新" and
	 * "退出应用". Any exception is printed and leaves no dialog.
	 */
	public void showDialog(Activity ac, HjAppUpdateInfo info,
			boolean isInitiative) {

		try {
			if (ac == null || ac.isFinishing()) {
				Log.e("Main", "ac = " + ac);
				return;
			}
			Log.e("Main", "有更新");
			DialogBuilder textDialog = DialogBuilder.create(ac);

			String confirmText = "更新";
			String cancelText = "取消";
			// 是否强制更新状态
			int is_foce_update = PrefUtil.getInt("is_compel_update", -1);

			if (is_foce_update == 1) {
				Log.e("Main", "强制更新");
				textDialog.setCancelable(false);
				textDialog.setCanceledOnTouchOutside(false);
				confirmText = "立即更新";
				cancelText = "退出应用";
			}

			if (info == null) {

				Log.e("Main", "info = null");
				showNoUpdataDialog(ac);
				return;
			}

			HjAppUpdateInfo.UpdateItem item = info.getList();

			if (item == null) {
				Log.e("Main", "item = null");
				showNoUpdataDialog(ac);
				return;
			}

			String content = item.getNew_features();
			if (TextUtils.isEmpty(content)) {
				Log.e("Main", "没更新内容");
				showNoUpdataDialog(ac);
				return;
			} else {

				// Features are split on "。" and numbered one per line: "A。B。" yields "1.A\n2.B\n",
				// since split drops the trailing empty part.
				String str[] = content.split("。");
				String newStr = "";
				for (int i = 0; i < str.length; i++) {
					newStr += (i + 1) + "." + str[i] + "\n";
				}
				View inflater = ViewInflater.inflate(R.layout.dialog_textview);
				TextView tv = (TextView) inflater
						.findViewById(R.id.ttttttt);
				tv.setMovementMethod(new ScrollingMovementMethod());
				tv.setText(newStr);

				textDialog
						.setTitle("检查更新")
						.setAnimation(DialogAnimation.Fadein)
						.setTitleColor("#000000")
						.setMaskColor("#11000000")
						.setMessage(null)
						.setAnimDuration(700)
						.setConfirmText(confirmText)
						.setCancelText(cancelText)
						.setCustomView(inflater,
								MyApplication.getContext())
						.setConfirmListener(
								new DialogConfirmListener(this, info,
										textDialog))

						.setCancelListener(
								new DialogCancelListener(this, is_foce_update,
										textDialog)).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 无更新时弹出提示框
	 */
	public void showNoUpdataDialog(final Activity ac) {

		try {

			// Shows the me_no_version string followed by the installed versionName. The confirm
			// text is empty and setSingleButton is set, so only "确定" shows; both listeners just
			// dismiss. An exception, including a failed package lookup, leaves no dialog and is
			// ignored.
			if (ac == null || ac.isFinishing()) {
				return;
			}

			DialogBuilder textDialog = DialogBuilder.create(ac);
			textDialog
					.setTitle("检查更新")
					.setTitleSize(18)
					.setBackground(R.drawable.dialog_bg)
					.setTitleColor("#222222")
					.setAnimation(DialogAnimation.Fadein)
					.setMessage(
							ResUtil.getString(R.string.me_no_version) + " : "
									+ ac.getPackageManager().getPackageInfo(ac.getPackageName(), 0).versionName)

					.setMessageSize(16).setMessageColor("#222222")
					.setConfirmText("")
					.setCancelText("确定")
					.setConfirmListener(new NoUpdateOkListener(this, textDialog))
					.setCancelListener(new NoUpdateOkListener(this, textDialog))
					.setSingleButton().build().show();
		} catch (Exception e) {
		}
	}

	/**
	 * Hands the check result on: a newer version shows the update dialog; no update and a
	 * network error tell the user only on a manual check.
	 */
	static class UpdateListenerImpl implements IHjAppUpdateListener {

		/**
		 * Keeps the type of the check that created it, so each callback acts on that check's type,
		 * not on a later mUpdataType.
		 */
		private HjAppUpdateChecker checker;
		private String type;

		UpdateListenerImpl(HjAppUpdateChecker checker, String type) {
			this.checker = checker;
			this.type = type;
		}

		@Override
		public void onNoHigherVersion() {
			// A check with no newer version alerts the user only when it was manual, but the
			// success time is stored for both types, which stops further automatic checks that
			// day.
			if (TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_MANU, type)) {
				checker.isUpdata = false;
				checker.mHandler.sendEmptyMessage(4);
			}
			checker.setRequestSuccTime();
		}

		@Override
		public void onHigherVersion(HjAppUpdateInfo info) {
			// isUpdata is set to true before the dialog is posted, since UpdateHandler passes it
			// on to showDialog.
			checker.isUpdata = true;
			checker.mAppUpdateInfo = info;
			checker.showUpdateDialog(info, type);
			checker.setRequestSuccTime();
		}

		@Override
		public void netError() {
			// No success time is stored on a network error, so a failed automatic check can run
			// again the same day.
			if (TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_MANU, type)) {
				checker.mHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * "更新": downloads the new APK with the app's downloader, which hands it to the installer when
	 * complete, and closes the dialog.
	 */
	static class DialogConfirmListener implements View.OnClickListener {

		private HjAppUpdateInfo info;
		private DialogBuilder dialog;

		DialogConfirmListener(HjAppUpdateChecker checker, HjAppUpdateInfo info, DialogBuilder dialog) {
			this.info = info;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// When no download directory is available nothing is downloaded, yet the dialog still
			// closes.
			File dir = ResUtil.getDownloadFile();
			if (dir != null) {
				GameInfo apk = new GameInfo();
				apk.game_id = info.getList().getGame_id();
				apk.game_name = info.getList().getGame_name();
				apk.d_url = info.getList().getUpdate_url();
				DownloadManager.getInstance().startDownload(apk, dir.getAbsolutePath());
			}
			dialog.dismiss();
		}
	}

	/**
	 * "取消" closes the dialog; "退出应用" (forced update) closes the app.
	 */
	static class DialogCancelListener implements View.OnClickListener {

		private HjAppUpdateChecker checker;
		private int isForce;
		private DialogBuilder dialog;

		DialogCancelListener(HjAppUpdateChecker checker, int isForce, DialogBuilder dialog) {
			this.checker = checker;
			this.isForce = isForce;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// The force flag is the preference value read when the dialog was built, not at the
			// moment of the click.
			if (isForce == 1) {
				AppActivityManager.getInstance().exitApp(checker.mContext);
			} else {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Used for both buttons of the no-update dialog; every click only dismisses it.
	 */
	static class NoUpdateOkListener implements View.OnClickListener {

		private DialogBuilder dialog;

		NoUpdateOkListener(HjAppUpdateChecker checker, DialogBuilder dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
}
