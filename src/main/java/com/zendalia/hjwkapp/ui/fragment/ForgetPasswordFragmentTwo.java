/*
 * Second step of password recovery: the new password is entered twice, submitted, and then used to
 * log in. submitNewPassword checks that both entries match. It fills RESET_PASSWORD_URL with the
 * "forget_verify" token saved by the first step and the stored "user_phone_num", then posts
 * password and again_password. onSubmitSuccess calls requestPasswordUpdate, which logs in with the
 * stored number and the confirm field's text. onLoginSuccess saves the URL-encoded token as
 * "login_token", sends a broadcast and finishes the activity. onSubmitFailure and showError report
 * failed answers.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description:忘记密码第二步
 */
public class ForgetPasswordFragmentTwo extends BaseFragment implements View.OnClickListener {
    //密码框
    private EditText passwordEdit;
    //确认密码输入框
    private EditText confirmEdit;
    //提交按钮
    private TextView confirmButton;
    private View rootView;
    //提示文本
    TextView errorHint;

    /////////////////////状态机//////////////////////////////
    private static final int STATE_IDLE = 0x0;

    //修改密码请求失败
    private static final int STATE_SUBMIT_FAILED = 0x2;
    /**
     * Apart from the idle value, only STATE_SUBMIT_FAILED and STATE_LOGIN_FAILED are ever sent.
     * Each comes from a catch around building the form body.
     */
    private static final int STATE_UPDATE_SUCCESS = 0x01;
    private static final int STATE_UPDATE_FAILED = 0x03;
    private static final int STATE_LOGIN = 0x04;
    //登录请求失败
    private static final int STATE_LOGIN_FAILED = 0x05;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated and bound once. Later calls only detach the cached view so it can
        // be returned again.
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.forget_password_two_fragment);
            bindViews(rootView);
            initTitleBar(rootView);
        } else {
            ResUtil.removeFromParent(rootView);
        }
        return rootView;
    }

    private void initTitleBar(View v) {
        final FragmentActivity a = getActivity();
        ComTitleBar cb = new ComTitleBar(v);
        cb.setTitle("设置密码");
        cb.hintSharedLayout();
        cb.setTitleBackground(android.R.color.transparent);
        cb.setLineGone();
        cb.setHintComBannerTitle();
        cb.setTitleTextColor(ResUtil.getColor(R.color.white));
        cb.setBackListener(new BackClickListener(this, a));
    }

    private void bindViews(View v) {
        passwordEdit = (EditText) v.findViewById(R.id.et_forget_password_two_password);
        confirmEdit = (EditText) v.findViewById(R.id.et_forget_password_two_affirm_password);
        confirmButton = (TextView) v.findViewById(R.id.tv_forget_password_two_confirm);
        errorHint = (TextView) v.findViewById(R.id.tv_passwoed_reset_error_hint);
        confirmButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        Activity a = getActivity();
        switch (view.getId()) {
            case R.id.tv_forget_password_two_confirm:
                submitNewPassword();
                break;
            default:
                break;
        }
    }

    //提交新密码
    private void submitNewPassword() {
        String pw1 = passwordEdit.getText().toString().trim();
        String pw2 = confirmEdit.getText().toString().trim();
        // Compares the trimmed texts. Two empty fields are equal and pass this check.
        if (!TextUtils.equals(pw1, pw2)) {
            ToastUtil.show(MyApplication.getContext(), "两次密码不同!");
            return;
        }
        //两次密码相同
        String phoneNum = PrefUtil.getString("user_phone_num", "");
        String verifierToken = PrefUtil.getString("forget_verify","");
        // The token is the first format argument and the phone number the second, so the template
        // must take them in that order. A missing preference becomes an empty string.
        String updatePasswordUrl = String.format(ApiUrls.RESET_PASSWORD_URL,verifierToken, phoneNum);
        List<BasicNameValuePair> formList = new ArrayList<>();
        formList.add(new BasicNameValuePair("password", pw1));
        formList.add(new BasicNameValuePair("again_password", pw2));
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formList, "utf-8");
            new HttpRequestTask(MyApplication.getContext(),
                    updatePasswordUrl, entity, new UpdatePasswordCallback(this)).process();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = STATE_SUBMIT_FAILED;
            handler.sendMessage(msg);
        }
    }

    //密码修改成功
    protected void onSubmitSuccess(String result) {
        ToastUtil.show(MyApplication.getContext(), "修改成功");
        // The login starts only after the reset has succeeded, because it uses the new password.
        requestPasswordUpdate();

    }

    //提交时候的错误信息提示
    final void showError(String result) {
        LoginErrorBean bean = new Gson().fromJson(result, LoginErrorBean.class);
        if (bean == null || TextUtils.isEmpty(bean.getInfo())) {
            errorHint.setText("网络错误,请稍后再试");
            errorHint.setVisibility(View.VISIBLE);
        } else {
            errorHint.setText(bean.getInfo());
            errorHint.setVisibility(View.VISIBLE);
        }
    }


    //修改密码成功之后的操作
    private void requestPasswordUpdate() {

        //1.检查用户手机号
        String phoneNum = PrefUtil.getString("user_phone_num", "");
        // With no stored phone number, the login step is skipped and the screen stays open.
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        // This local variable hides the passwordEdit field. It holds the trimmed confirm text,
        // which submitNewPassword required to match the first entry.
        String passwordEdit = confirmEdit.getText().toString().trim();
        //2.构建url
        String url = String.format(ApiUrls.LOGIN_URL, 3);
        //3.构建http实体
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("telephone", phoneNum));
        list.add(new BasicNameValuePair("password", passwordEdit));
        //4.去请求登陆了
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, "utf-8");
            new HttpRequestTask(MyApplication.getContext(), url, entity, new LoginCallback(this)).process();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = STATE_LOGIN_FAILED;
            handler.sendMessage(msg);
        }
    }

    //登陆成功之后
    protected void onLoginSuccess(String result) {
        // Gson gives null for a null or empty body. In that case the block is skipped, and only
        // the finish below runs.
        LoginSuccessBean bean = new Gson().fromJson(result, LoginSuccessBean.class);
        if (bean != null) {
            HashMap<String, String> loginInfo = bean.getInfo();
            String token = "";
            // As in the first step, the token is the value of the last key in HashMap iteration
            // order.
            Set<String> keys = loginInfo.keySet();
            for (String key : keys) {
                token = loginInfo.get(key);
            }
            if (!TextUtils.isEmpty(token)) {
                //1.本地保存token
                try {
                    // "login_token" stores the encoded form: for example "a b+c" is saved as
                    // "a+b%2Bc". If encoding fails, the raw token is stored instead.
                    token = URLEncoder.encode(token, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                PrefUtil.putString("login_token", token.trim());
                //2.发送广播
                Activity a = getActivity();
                if (a != null) {
                    // The constructor and setAction both set the same action string. The int extra
                    // 1 is stored under that same name.
                    Intent broadcastIntent = new Intent("com.zendalia.hjwkapp.ui.fragment");
                    broadcastIntent.setAction("com.zendalia.hjwkapp.ui.fragment");
                    broadcastIntent.putExtra("com.zendalia.hjwkapp.ui.fragment", 1);
                    a.sendBroadcast(broadcastIntent);                           //发送了广播
                    a.finish();
                    // Called after finish(), this replaces the closing transition with a fade.
                    a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Any exception while hiding the soft keyboard is caught and printed, so it
                    // cannot interrupt this path.
                    try {
                        Window window = a.getWindow();
                        if(window!=null){
                            View currentView = window.peekDecorView();
                            InputMethodManager imm = MyApplication.getInputMethodManager();
                            IBinder windowToken = currentView.getWindowToken();
                            if(currentView!=null && imm!=null && windowToken!=null){
                                imm.hideSoftInputFromWindow(windowToken, 0);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
        // Runs whatever the outcome above, so the screen also closes when no token came back.
        // After a successful login the activity gets finish() twice.
        Activity a = getActivity();
        if (a != null) {
            a.finish();
            a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * The result text is not used. The user sees a generic retry toast and the step closes.
     */
    final void onSubmitFailure(String result) {
        ToastUtil.show(MyApplication.getContext(), "操作失误,请重试 ");
        Activity a = getActivity();
        if (a != null) {
            a.finish();
            a.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive once isAlive() is false are ignored.
            if (!isAlive()) {
                return;
            }
            switch (msg.what) {
                case STATE_IDLE:
                    break;
                case STATE_SUBMIT_FAILED:
                    break;
                case STATE_UPDATE_SUCCESS:
                    break;
                case STATE_UPDATE_FAILED:
                    break;
                case STATE_LOGIN:
                    break;
                case STATE_LOGIN_FAILED:
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Clears everything still queued on the handler before the fragment is torn down.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
