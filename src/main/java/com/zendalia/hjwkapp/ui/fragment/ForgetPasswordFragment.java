/*
 * First step of password recovery: the user enters a phone number, asks for a code and submits it.
 * requestVerificationCode posts the number with type "forget" to SEND_CODE_URL and starts a
 * 60-second ResendCountDownTimer that keeps the get-code button disabled. submitCode posts the
 * number and code to VERIFY_CODE_URL with a VerifyCodeCallback. onVerifySuccess parses a verify
 * response body, saves its token under "forget_verify" and opens the next step through
 * ReplacFragmentActivity. onDestroy cancels the timer and pending handler messages.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.http.HttpRequestTask;
import com.zendalia.hjwkapp.mode.LoginErrorBean;
import com.zendalia.hjwkapp.mode.LoginSuccessBean;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zenterix.wk.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description:忘记密码第一步
 */
public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    //获取验证码
    private TextView getCodeView;
    //下一步
    private TextView nextButton;
    //手机号码输入框
    EditText phoneEdit;
    //验证码输入框
    EditText codeEdit;
    ImageView clearButton;
    //验证失败提示
    TextView errorHint;

    ///////////////倒计时/////////////////
    //是否在倒计时
    private boolean isCountingDown;

    /////////////////////状态机//////////////////////////////
    private static final int STATUS_IDLE = 0x0; //早期状态
    private static final int STATUS_ACTIVE = 0x01;  //活跃状态
    /**
     * Of the status constants, only STATUS_FAILED is ever sent. It comes from the two catch
     * blocks, when a form body cannot be built in UTF-8.
     */
    private static final int STATUS_FAILED = 0x02;  //错误状态

    /////////////////////////////////////////////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before bindListeners, because bindListeners uses phoneEdit and
        // codeEdit, which stay null until bindViews assigns them.
        if(rootView == null){
            rootView = ViewInflater.inflate(R.layout.forget_password_fragment);
            bindViews(rootView);
            initTitleBar(rootView);
            bindListeners();
        }else {
            ResUtil.removeFromParent(rootView);
        }
        return rootView;
    }

    private void initTitleBar(View v){
        final FragmentActivity a = getActivity();
        ComTitleBar cb = new ComTitleBar(v);
        cb.setTitle("找回密码");
        cb.hintSharedLayout();
        cb.setTitleBackground(android.R.color.transparent);
        cb.setLineGone();
        cb.setHintComBannerTitle();
        cb.setTitleTextColor(ResUtil.getColor(R.color.white));
        cb.setBackListener(new BackClickListener(this,a));
    }

    private void bindViews(View v){
        phoneEdit = (EditText) v.findViewById(R.id.et_forget_password_phone_number);
        codeEdit = (EditText) v.findViewById(R.id.et_forget_password_verification_code);

        getCodeView = (TextView) v.findViewById(R.id.tv_forget_get_verification_code);
        ResUtil.applyButtonStyle(getCodeView);
        nextButton = (TextView) v.findViewById(R.id.tv_forget_password_next);
        errorHint = (TextView) v.findViewById(R.id.tv_forgot_error_hint);
        clearButton = (ImageView) v.findViewById(R.id.iv_forget_clear);

        // The fragment itself listens for all three clicks, and onClick tells them apart by view
        // id.
        nextButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    private void bindListeners(){
        phoneEdit.addTextChangedListener(new ForgetTextWatcher(this));
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
        codeEdit.setOnFocusChangeListener(new CodeFocusListener(this));
    }




    @Override
    public void onClick(View view) {
        Activity a = getActivity();
        switch (view.getId()){
            case R.id.tv_forget_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.iv_forget_clear:
                // setText("") also notifies the ForgetTextWatcher added in bindListeners, just
                // like typing would.
                phoneEdit.setText("");
                break;
            case R.id.tv_forget_password_next:
                submitCode();
                break;
            default:
                break;
        }
    }

    private void submitCode(){
        String phoneNum = phoneEdit.getText().toString().trim();
        String vCode = codeEdit.getText().toString().trim();
        // Both values are trimmed first, so spaces alone count as empty. No format check is made
        // on the number here.
        if(TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(vCode)){
            ToastUtil.show(MyApplication.getContext(),"请输入正确的手机号码或验证码");
            return;
        }
        String url = ApiUrls.VERIFY_CODE_URL;
        List<BasicNameValuePair> formList = new ArrayList<>();
        formList.add(new BasicNameValuePair("telephone", phoneNum));
        formList.add(new BasicNameValuePair("verificationcode",vCode));

        try {
            // The constructor declares UnsupportedEncodingException, which is why the request is
            // built inside this try.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formList,"utf-8");
            new HttpRequestTask(MyApplication.getContext(),
                    url,entity,new VerifyCodeCallback(this,phoneNum)).process();

        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = STATUS_FAILED;
            handler.sendMessage(msg);
        }
    }

    //验证码校验成功之后的返回值
    protected void onVerifySuccess(String result){
        // Gson returns null for a null or empty body, so the request stops quietly in that case.
        LoginSuccessBean bean = new Gson().fromJson(result,LoginSuccessBean.class);
        if(bean == null){
            return;
        }
        HashMap<String,String> loginInfo = bean.getInfo();
        if(loginInfo == null){
            return;
        }
        String token = "";

        // The token is the value of the last key the HashMap iterates. For {"k":"v1"} that is
        // "v1". With several entries, the value picked depends on HashMap order.
        Set<String> keys = loginInfo.keySet();
        for (String key: keys){
            token = loginInfo.get(key);
        }
        if (TextUtils.isEmpty(token)){
            return;
        }
        // The second step builds its reset URL from this preference, so the token must be saved
        // before this activity finishes.
        PrefUtil.putString("forget_verify",token);
        Activity a = getActivity();
        if(a != null){
            Intent intent = new Intent(a, ReplacFragmentActivity.class);
            intent.putExtra("postion", 109);
            a.startActivity(intent);
            // The fade replaces the default transition. finish() then removes this step, so
            // pressing back from the next screen does not return here.
            a.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
            a.finish();
        }
       //进入下一界面了，这个界面得关闭啦

    }

    //请求验证码
    private void requestVerificationCode() {
        String phoneNum = phoneEdit.getText().toString().trim();
        //如果号码为空
        if(TextUtils.isEmpty(phoneNum)){
            ToastUtil.show(MyApplication.getContext(),"手机号不能为空");
            return;
        }
        String url = ApiUrls.SEND_CODE_URL;
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("telephone",phoneNum));
        list.add(new BasicNameValuePair("type", "forget"));

        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "utf-8");
            new HttpRequestTask(MyApplication.getContext(),
                    url, entity, new SendCodeCallback(this)).process();
            // The code request is sent on every call, but a timer starts only when none is
            // running. Disabling the button also blocks further taps until onFinish.
            if(!isCountingDown){
                // Counts down 60,000 ms and ticks every 1,000 ms.
                timer = new ResendCountDownTimer(60*1000,1000);
                timer.start();
                isCountingDown = true;
                getCodeView.setClickable(false);
            }
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = STATUS_FAILED;
            handler.sendMessage(msg);
        }
    }

    /**
     * Kept so onDestroy can cancel it; otherwise onTick and onFinish would keep writing to
     * getCodeView after the fragment is gone.
     */
    private ResendCountDownTimer timer;

    //重发验证码计时器
    class ResendCountDownTimer extends CountDownTimer{

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // Re-enables the button, so the next tap sends a new request and starts a fresh
            // countdown.
            isCountingDown = false;
            getCodeView.setClickable(true);
            getCodeView.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59,999 ms left shows as 59.
            getCodeView.setText(millisUntilFinished/1000+" 秒后重发");
        }
    }


    //请求失败显示错误提示
    void showError(String result){
        // An empty body, or one with no info text, shows the fixed network-error message.
        // Otherwise the server's info text is shown.
        LoginErrorBean bean = new Gson().fromJson(result,LoginErrorBean.class);
        if (bean == null || TextUtils.isEmpty(bean.getInfo())){
            errorHint.setText("网络错误,请稍后再试");
            errorHint.setVisibility(View.VISIBLE);
        }else {
            errorHint.setText(bean.getInfo());
            errorHint.setVisibility(View.VISIBLE);
        }

    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once isAlive() is false are dropped before the switch.
            if (!isAlive()){
                return;
            }
            switch (msg.what){
                case STATUS_IDLE:
                    break;
                case STATUS_ACTIVE:
                    break;
                case STATUS_FAILED: //请求失败
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if(handler!=null){
            // Passing null removes every pending message and runnable of this handler, so nothing
            // queued runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
