/*
 * Stand-in for the iapppay billing SDK (com.iapppay.sdk.main.IAppPay), which can't be had: no
 * payment is ever made, and startPay answers unpaid at once.
 */
package com.iapppay.sdk.main;

import android.app.Activity;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {

    public static final int PAY_SUCCESS = 0;
    public static final int PAY_UNPAID = 1;

    public static void startPay(Activity activity, String transdata, IPayResultCallback callback) {
        Log.d("IAppPay", "startPay " + transdata);
        callback.onPayResult(PAY_UNPAID, null, "unpaid");
    }
}
