/*
 * Callback for an iapppay payment started from the pay page; it turns the result code into one of
 * two toasts.
 */
package com.zendalia.hjwkapp.ui.fragment;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zenterix.wk.R;

/**
 * Tells the user how a payment the pay page started ended.
 */
public class PayResultListener implements IPayResultCallback {

    public PayResultListener(PayFragment fragment) {
    }

    @Override
    public void onPayResult(int resultCode, String signvalue, String resultInfo) {
        // Only IAppPay.PAY_SUCCESS gives the success text; every other code shows the unpaid text,
        // and signvalue and resultInfo are not read.
        ToastUtil.show(MyApplication.getContext(), ResUtil.getString(
                resultCode == IAppPay.PAY_SUCCESS ? R.string.pay_success : R.string.pay_unpaid));
    }
}
