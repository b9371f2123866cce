/*
 * Checks for a newer app version through HjAppUpdateProcessor and shows the result as a dialog or
 * toast on the current activity. Listener callbacks do not touch views; they post handler messages
 * (0x00 manual update, 0x01 automatic update, 0x03 network error, 0x04 no new version). MyHandler
 * turns those into showDialog, showNoUpdataDialog or a toast on the activity that AppManager
 * reports. Confirming in the update dialog starts HjAppDownload with the update URL and game name.
 * Each dialog is reused while its owner activity stays the same, and each successful check stores
 * its time under SP_UPDATA.
 */
package com.zendalia.hjlegendwordh5game.updata;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zendalia.hjlegendwordh5game.AppManager;
import com.zendalia.hjlegendwordh5game.MyApplication;
import com.zendalia.hjlegendwordh5game.content.NetTaskManager;
import com.zendalia.hjlegendwordh5game.dialog.UpdataDialog;
import com.zendalia.hjlegendwordh5game.utils.SpKey;
import com.zendalia.hjlegendwordh5game.utils.SpUtil;
import com.zendalia.hjlegendwordh5game.utils.ToastUtil;
import com.zendalia.hjlegendwordh5game.utils.UIUtils;
import com.zenterix.wk.R;

import java.lang.ref.WeakReference;

/**
 * @desc 升级
 */
public class HjAppUpdateChecker {

    /**
     * The singleton is built lazily, and its handler is bound to the looper of the thread that
     * first calls getInstance.
     */
    private static HjAppUpdateChecker sUpdateChecker = null;
    /**
     * Set true when a newer version arrives and false only when a manual check finds none. It is
     * passed to UpdataDialog and decides whether showDialog shows anything.
     */
    private boolean isUpdata = true;
    private Context mContext;
    private UpdataDialog mHintDialog;
    private Handler mHandler;
    private HjAppUpdateInfo mAppUpdateInfo;
    private UpdataDialog mUpdateDialog;
    private UpdataDialog mNoDialog;
    private NetTaskManager manager;

    /**
     * The application context is used here, so the checker does not hold an activity. Activities
     * are looked up only when a dialog is shown.
     */
    private HjAppUpdateChecker() {
        mContext = MyApplication.getMyContext();
        mHandler = new MyHandler(Looper.myLooper(), this);
        if (manager == null) {
            manager = new NetTaskManager(mContext);
        }
    }

    public static HjAppUpdateChecker getInstance() {
        if (sUpdateChecker == null) {
            sUpdateChecker = new HjAppUpdateChecker();
        }
        return sUpdateChecker;
    }

    /**
     * A replacement handler receives codes 0x00, 0x01, 0x03 and 0x04 instead of MyHandler, so it
     * must handle them itself.
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    private boolean isEnable() {
        // Because this always returns true, checkAutoUpdate always sends a request.
        return true;
    }

    /**
     * 自动检查更新
     */
    public void checkAutoUpdate() {
        if (isEnable()) {
            doRequestUpdate(HjAppUpdateProcessor.UPDATE_TYPE_AUTO);
        }
    }

    /**
     * 手动检查更新，没有新版本或网络异常时也会提示用户
     */
    public void checkManualUpdate() {
        doRequestUpdate(HjAppUpdateProcessor.UPDATE_TYPE_MANU);
    }

    /**
     * Each call builds a new processor that shares the one NetTaskManager. The dialogs are built
     * on mHandler's looper, whatever thread the processor calls back on.
     */
    private void doRequestUpdate(final String updateType) {
        HjAppUpdateProcessor processor = new HjAppUpdateProcessor(mContext,
                updateType, new IHjAppUpdateListener() {
            @Override
            public void onNoHigherVersion() {
                // Automatic checks with no newer version stay silent, but the time of the check is
                // still recorded.
                if (TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_MANU, updateType)) {
                    isUpdata = false;
                    Message msg = mHandler.obtainMessage(
                            0x04, UIUtils.getString(R.string.me_no_version));
                    mHandler.sendMessage(msg);
                }
                // 标记上次请求的时间
                setRequestSuccTime();
            }

            @Override
            public void onHigherVersion(HjAppUpdateInfo info) {
                isUpdata = true;
                mAppUpdateInfo = info;
                Log.e("Main","有更新");
                showUpdateDialog(info, updateType);
                setRequestSuccTime();
            }

            @Override
            public void netError() {
                // Only manual checks report a network error, and the stored success time is left
                // unchanged. The handler ignores obj for 0x03 and shows its own fixed text.
                if (TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_MANU, updateType)) {
                    Message msg = mHandler.obtainMessage(
                            0x03, UIUtils.getString(R.string.me_no_version));
                    mHandler.sendMessage(msg);
                }
            }
        });
        processor.setNetTaskManager(manager);
        // 开始请求
        processor.process();
    }

    private void showUpdateDialog(HjAppUpdateInfo info, String updateType) {
        // The update type picks the message code. A null info or any other type sends nothing, and
        // both codes end in the same showDialog call.
        if (info != null && TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_MANU, updateType))// 点击响应
        {
            Message msg = mHandler.obtainMessage(
                    0x0, info);
            mHandler.sendMessage(msg);
        } else if (info != null && TextUtils.equals(HjAppUpdateProcessor.UPDATE_TYPE_AUTO, updateType))// 启动响应
        {
            Message msg = mHandler.obtainMessage(
                    0x01, info);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The value stored is milliseconds since the epoch. getReqeustSuccTime returns 0 when nothing
     * has been stored yet.
     */
    public static final String SP_UPDATA = "lastrequestupdata";

    private void setRequestSuccTime() {
        SpUtil.putLong(SP_UPDATA, System.currentTimeMillis());
    }

    private long getReqeustSuccTime() {
        return SpUtil.getLong(SP_UPDATA, 0);
    }

    /**
     * The handler is static and keeps only a WeakReference, so it does not keep the checker alive.
     * If the checker is collected, dialog messages are dropped, but 0x03 still shows its toast.
     */
    static class MyHandler extends Handler {
        WeakReference<HjAppUpdateChecker> checker;

        public MyHandler(Looper looper, HjAppUpdateChecker checker) {
            super(looper);
            this.checker = new WeakReference<HjAppUpdateChecker>(checker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HjAppUpdateChecker updateChecker = checker.get();
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 0x00:// 手动点击更新响应
                    HjAppUpdateInfo info = (HjAppUpdateInfo) msg.obj;
                    if (updateChecker != null) {
                        updateChecker.showDialog(AppManager.getAppManager()
                                        .currentActivity(), info,
                                updateChecker.isUpdata);
                    }
                    break;
                case 0x01:// 自动启动
                    if (updateChecker != null) {
                        HjAppUpdateInfo info2 = (HjAppUpdateInfo) msg.obj;
                        updateChecker.showDialog(AppManager.getAppManager()
                                .currentActivity(), info2, updateChecker.isUpdata);
                    }

                    break;
                case 0x03:// 网络异常，检查网络
                    ToastUtil.showToast(MyApplication.getMyContext(), "网络异常,请检查网络");
                    break;
                case 0x04:// 没有新版本
                    if (updateChecker != null) {
                        updateChecker.showNoUpdataDialog(AppManager.getAppManager()
                                .currentActivity());
                    }
                    break;
            }
        }

    }

    /**
     * 显示更新对话框
     *
     * @param ac 当前显示的Activity对象
     */
    public void showDialog(final Activity ac, final HjAppUpdateInfo info,
                           boolean isUpdata) {

        // Any exception in building or showing the dialog is printed and the dialog is skipped. A
        // null or finishing activity returns without showing anything.
        try {
            if (ac == null || ac.isFinishing()) {
                return;
            }

            // A new dialog is created only when the owner activity changes, so isUpdata takes
            // effect only at creation and a reused dialog keeps its earlier flag.
            if (mUpdateDialog == null || mUpdateDialog.getOwnerActivity() != ac) {
                mUpdateDialog = new UpdataDialog(ac, isUpdata);
                mUpdateDialog.setOwnerActivity(ac);
            }
            // When the stored value is 1, the update is forced: both buttons get new labels, the
            // dialog cannot be cancelled, and the negative button finishes every activity.
            final int compel_update = SpUtil.getInt(SpKey.IS_COMPEL_UPDATE, 0);
            if (compel_update == 1) {
                mUpdateDialog.setButtonTextNo("退出应用");
                mUpdateDialog.setButtonTextYes("立即更新");
                mUpdateDialog.setCancelable(false);
            }
            Log.e("Main","isUpdata = " + isUpdata);

            if (isUpdata) {
                HjAppUpdateInfo.UpdateItem item = info.getList();
                if (item != null) {
                    TextView tv = mUpdateDialog.getmTextViewMessage();
                    tv.setText("");
                    // 获取更新内容
                    String updataText = item.getNew_features();
                    if (!TextUtils.isEmpty(updataText)) {
                        // The features are split on the full stop and numbered from 1. For
                        // example, "A。B。" gives "1.A" and "2.B", because split drops the trailing
                        // empty string.
                        String[] spit = updataText.split("。");
                        for (int i = 0; i < spit.length; i++) {
                            tv.append(i + 1 + "." + spit[i] + "\n");
                        }

                        // The button listeners are set only when there is feature text. With empty
                        // text, the no-update dialog is shown instead.
                        mUpdateDialog.cancle(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 强制更新时退出应用，否则关闭对话框
                                switch (compel_update) {
                                    case 0:
                                        mUpdateDialog.dismiss();
                                        break;
                                    case 1:
                                        AppManager.getAppManager().finishAllActivity();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });

                        mUpdateDialog.confirm(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The notification id is the calling thread's CPU time in
                                // milliseconds cast to int. HjAppDownload ignores the tap if that
                                // id or the game name is already downloading.
                                HjAppDownload hjDownload = HjAppDownload.getHjAppDownload(MyApplication.getMyContext());
                                hjDownload.downNewFile(info.getList().getUpdate_url(),
                                        (int) SystemClock.currentThreadTimeMillis(), info.getList()
                                                .getGame_name());
                                mUpdateDialog.dismiss();
                            }
                        });
                        mUpdateDialog.show();

                    } else {
                        showNoUpdataDialog(ac);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showNoUpdataDialog(Activity ac) {
        try {
            if (ac == null || ac.isFinishing()) {
                return;
            }
            // The same reuse rule applies here, with the dialog built using false for the update
            // flag.
            if (mNoDialog == null || mNoDialog.getOwnerActivity() != ac) {
                mNoDialog = new UpdataDialog(ac, false);
                mNoDialog.setOwnerActivity(ac);
            }
            mNoDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
