/*
 * Stand-in for Umeng share (com.umeng.socialize.UMShareAPI), which can't be had: it only records
 * each share handed to it in the log and sends nothing to any platform.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Hands a share to the platform named, e.g. "微信". */
    public void share(Activity activity, String platform, String title, String content, String imageUrl) {
        Log.d(TAG, "share to " + platform + ": " + title + " / " + content + " / " + imageUrl);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
