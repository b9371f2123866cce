/*
 * Offers four pay buttons, each starting an IAppPay payment for ware id 1 to 4. onClick first
 * checks for a login token. Without one it opens ReplacFragmentActivity with "postion" 101. With
 * one it builds the transaction data in buildPayData and passes it to IAppPay.startPay together
 * with payCallback. A new view is inflated on each onCreateView, with no cached root.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.AdConfig;
import com.zendalia.hjwkapp.util.DateUtils;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.zenterix.wk.R;

public class PayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One PayResultListener instance receives the results of every payment started from this
     * fragment.
     */
    IPayResultCallback payCallback = new PayResultListener(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = ViewInflater.inflate(R.layout.pay_fragment);
        TextView button1 = (TextView) view.findViewById(R.id.tv_pay_button1);
        TextView button2 = (TextView) view.findViewById(R.id.tv_pay_button2);
        TextView button3 = (TextView) view.findViewById(R.id.tv_pay_button3);
        TextView button4 = (TextView) view.findViewById(R.id.tv_pay_button4);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        return view;
    }

    private String buildPayData(String phoneNumber, String phoneCode, int flag) {
        TelephonyManager tm = (TelephonyManager) MyApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The user id is the stored phone number, or the device id when that number is empty.
        // getDeviceId needs the READ_PHONE_STATE permission.
        String deviceid = TextUtils.isEmpty(phoneNumber) ? tm.getDeviceId()
                : phoneNumber;
        IAppPayOrderUtils payOrderUtils = new IAppPayOrderUtils();
        payOrderUtils.setAppid(AdConfig.APP_ID);
        // The ware id is the button's flag, 1 to 4.
        payOrderUtils.setWaresid(flag);



        // Built from eight date digits, then "0", then the flag, so flag 3 produces an id ending
        // in "03".
        String orderId = DateUtils.format(System.currentTimeMillis(), "yyyyMMdd")
                + "0" + flag;
        Log.e("Main", "cporderid" + " = " + orderId);

        payOrderUtils.setCporderid(orderId);
        payOrderUtils.setAppuserid(deviceid);
        payOrderUtils.setCpprivateinfo("cpprivateinfo123456");
        payOrderUtils.setNotifyurl(AdConfig.NOTIFY_URL);
        // Every setter above must run before this call, because getTransdata builds the
        // transaction string from those fields together with AdConfig.PRIVATE_KEY.
        String transdata = payOrderUtils.getTransdata(AdConfig.PRIVATE_KEY);

        return transdata;

    }

    public void startPay(Activity activity, String data) {
        IAppPay.startPay(activity, data, payCallback);
    }

    @Override
    public void onClick(View v) {
        String token = PrefUtil.getString("login_token", "");
        // An empty token means nobody is logged in, so the user is sent to the login flow and no
        // payment starts.
        if (TextUtils.isEmpty(token)) {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
            if (activity != null) {
                intent.putExtra("postion",
                        101);
                activity.startActivity(intent);
            }
        } else {
            String localNumber = PrefUtil.getString(
                    "user_phone_num", "");
            String duanxinNum = "";
            FragmentActivity activity = getActivity();
            // Each button passes its own flag to buildPayData. When the activity is null, nothing
            // happens.
            switch (v.getId()) {
            case R.id.tv_pay_button1:
                if (activity != null) {
                    startPay(activity,
                            buildPayData(localNumber, duanxinNum, 1));
                }
                break;
            case R.id.tv_pay_button2:
                if (activity != null) {
                    startPay(activity,
                            buildPayData(localNumber, duanxinNum, 2));
                }
                break;
            case R.id.tv_pay_button3:
                if (activity != null) {
                    startPay(activity,
                            buildPayData(localNumber, duanxinNum, 3));
                }
                break;
            case R.id.tv_pay_button4:
                if (activity != null) {
                    startPay(activity,
                            buildPayData(localNumber, duanxinNum, 4));
                }
                break;
            default:
                break;
            }

        }
    }
}
