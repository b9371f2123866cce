/*
 * Stand-in for the iapppay billing SDK's payment callback (com.iapppay.interfaces.callback), which
 * can't be had: the answer IAppPay.startPay gives.
 */
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {

    /** resultCode is IAppPay.PAY_SUCCESS or IAppPay.PAY_UNPAID. */
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
