/*
 * Main-thread handler of the my-score page. ScoreResultCallback posts either a loaded UserScore or
 * an error code, and this shows the score in the fragment's text or shows a network toast.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.mode.UserScore;
import com.zendalia.hjwkapp.util.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * Shows the answer of the score request on the my-score page: the score loaded (obj UserScore),
 * or the request failed.
 */
public class ScoreMessageHandler extends Handler {

    /**
     * Weak, so a pending message does not keep a closed fragment alive.
     */
    private final WeakReference<MyScroeFragment> fragmentRef;

    public ScoreMessageHandler(MyScroeFragment fragment) {
        // Bound to the main looper, so the text view is touched on the UI thread whatever thread
        // built the handler.
        super(Looper.getMainLooper());
        fragmentRef = new WeakReference<MyScroeFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        MyScroeFragment fragment = fragmentRef.get();
        // Drops the message once the fragment is gone or its score view is not set.
        if (fragment == null || fragment.scoreText == null) {
            return;
        }
        if (msg.what == MyScroeFragment.MSG_SCORE_LOADED) {
            // obj is the UserScore that the callback parsed from the response.
            fragment.scoreText.setText(((UserScore) msg.obj).score);
        } else if (msg.what == MyScroeFragment.MSG_SCORE_ERROR) {
            ToastUtil.show(MyApplication.getContext(), "网络异常,请检查网络");
        }
    }
}
