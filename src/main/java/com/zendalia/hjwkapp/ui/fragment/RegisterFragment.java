/*
 * Runs phone-number registration: the user asks for an SMS verification code, fills in two
 * password fields, agrees to the clause and submits a form-encoded POST. On success the fragment
 * logs in with the same phone number and password and closes the host activity. Clicks reach
 * onClick, which calls requestVerificationCode or submitRegister; each builds a
 * UrlEncodedFormEntity and hands it to an HttpRequestTask whose callback reports back here. Server
 * errors are parsed as LoginErrorBean JSON and shown in errorHintView. A 60-second
 * CountDownCodeTimer, guarded by countingDown, keeps the get-code view unclickable between
 * requests, and the timer and messageHandler are cleared when the fragment is torn down.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment is its own click listener and its own TextWatcher; the same watcher instance is
 * attached to all four edit fields, so an edit in any of them re-evaluates whether the confirm
 * button is enabled.
 */
public class RegisterFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    private View rootView;
    private TextView confirmButton;
    private final static int STATE_IDLE = 0;
    private final static int STATE_LOADING = 1;
    /**
     * Message code posted when building the form entity fails in requestVerificationCode or
     * submitRegister; messageHandler routes it to showErrorHint with whatever msg.obj holds.
     */
    private final static int MSG_REGISTER_FAILED = 2;
    private static final int STATE_CHECKED = 3;
    private static final int STATE_UNCHECKED = 4;
    private static final int MSG_LOGIN_REQUEST_FAILED = 5;
    private CheckBox consentCheckBox;
    EditText phoneNumberEdit;
    EditText verificationCodeEdit;
    ImageView deleteAllIcon;
    private TextView getCodeView;
    TextView errorHintView;
    /**
     * Runs on the thread that created the fragment. Only MSG_REGISTER_FAILED is acted on; messages
     * with any other code fall through the switch and are dropped.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_FAILED:
                    String errorMessage = (String) msg.obj;
                    showErrorHint(errorMessage);
                    break;
            }
        }
    };
    /**
     * True while the resend countdown runs. It stops requestVerificationCode from starting a
     * second timer, and CountDownCodeTimer.onFinish resets it.
     */
    private boolean countingDown;
    private CountDownCodeTimer codeTimer;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;

    /**
     * Cancels the countdown so onTick and onFinish stop writing to getCodeView once the fragment
     * is destroyed. Any queued handler messages are dropped as well.
     */
    @Override
    public void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Parses the response as LoginErrorBean JSON and, if that yields an object, only makes
     * errorHintView visible without changing its text. This differs from showErrorMessage, which
     * also copies the server's info text into the view.
     */
    private void showErrorHint(String response) {
        Gson gson = new Gson();
        LoginErrorBean loginErrorBean = gson.fromJson(response, LoginErrorBean.class);
        if (loginErrorBean != null) {
            errorHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the register request's success callback. It shows a toast, removes the cached
     * nickname and signature from preferences, and starts the login request through doLogin before
     * the activity is finished. doLogin reads the phone and password fields synchronously while
     * building its parameters, so it gets the values still on screen. The broadcast sent
     * afterwards carries extra value 3 under the shared action string.
     */
    final void onRegisterSuccess(String responseString) {
        ToastUtil.show(MyApplication.getContext(), "注册成功!");
        PrefUtil.remove("user_nickname");
        PrefUtil.remove("user_signature");
        doLogin();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // The same action string serves as action and extra key in onLoginSuccess, which sends
            // the value 1 instead of 3, so receivers can tell registration from login.
            Intent intent = new Intent("com.zendalia.hjwkapp.ui.fragment");
            intent.setAction("com.zendalia.hjwkapp.ui.fragment");
            intent.putExtra("com.zendalia.hjwkapp.ui.fragment", 3);
            activity.sendBroadcast(intent);
            // Hides the soft keyboard from the activity window. Any exception here is ignored, so
            // keyboard cleanup never interrupts the success path after finish has been issued.
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.peekDecorView();
                    InputMethodManager inputManager = MyApplication.getInputMethodManager();
                    IBinder iBinder = decorView.getWindowToken();
                    if (decorView != null && inputManager != null && iBinder != null) {
                        inputManager.hideSoftInputFromWindow(iBinder, 0);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drives the resend label. It ticks once per interval with the remaining whole seconds and
     * makes the view clickable again when done.
     */
    class CountDownCodeTimer extends CountDownTimer {

        public CountDownCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Also called directly from the code-request failure callback, so it must leave the
            // view usable whether or not the countdown actually ran out.
            countingDown = false;
            getCodeView.setClickable(true);
            getCodeView.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time; for example, 59400 ms left shows 59.
            getCodeView.setText(millisUntilFinished / 1000 + " 秒后重发");
        }

    }

    /**
     * Inflates and wires the layout only on the first call. Later calls detach the cached rootView
     * from its old parent and return it, so bindViews and bindListeners run once per fragment
     * instance and the field contents are kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = ViewInflater.inflate(R.layout.register_fragment);
            bindViews(rootView);
            initTitleBar(rootView);
            bindListeners();
        } else {
            ResUtil.removeFromParent(rootView);
        }
        return rootView;
    }

    /**
     * Configures the shared title bar with a transparent background, no divider line and a white
     * title. The activity is captured when the bar is set up, not when back is pressed, and the
     * back action finishes it.
     */
    private void initTitleBar(View rootView) {
        final FragmentActivity activity = getActivity();
        ComTitleBar comTitleBar = new ComTitleBar(rootView);
        comTitleBar.setTitle("手机注册");
        comTitleBar.hintSharedLayout();
        comTitleBar.setTitleBackground(android.R.color.transparent);
        comTitleBar.setLineGone();
        comTitleBar.setHintComBannerTitle();
        comTitleBar.setTitleTextColor(ResUtil.getColor(R.color.white));
        comTitleBar.setBackListener(new ComTitleBar.AbsTitleBarCallback() {
            @Override
            public void onClick() {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Looks up the views and routes clicks on the get-code, confirm and clear-phone views to
     * onClick. The fragment then watches all four edit fields, so onTextChanged can toggle the
     * confirm button.
     */
    private void bindViews(View rootView) {
        phoneNumberEdit = (EditText) rootView.findViewById(R.id.et_sign_phone_number);
        verificationCodeEdit = (EditText) rootView.findViewById(R.id.et_sign_verification_code);
        getCodeView = (TextView) rootView.findViewById(R.id.tv_get_verification_code);
        ResUtil.styleTextView(getCodeView);
        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm_register);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_sign_password);
        confirmPasswordEdit = (EditText) rootView.findViewById(R.id.et_sign_affirm_password);
        deleteAllIcon = (ImageView) rootView.findViewById(R.id.iv_delete_all);
        errorHintView = (TextView) rootView.findViewById(R.id.tv_error_hint);
        consentCheckBox = (CheckBox) rootView.findViewById(R.id.cb_consent_clause);

        getCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        deleteAllIcon.setOnClickListener(this);

        phoneNumberEdit.addTextChangedListener(this);
        verificationCodeEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
    }

    /**
     * Adds behaviour specific to the phone field. A second watcher and a focus listener keep the
     * clear icon visible only while the field holds text, and the code field checks the phone
     * number whenever its focus changes.
     */
    private void bindListeners() {
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phoneNumber = s.toString();
                // Unlike the focus listener below, this check does not trim, so a phone field
                // holding only spaces still shows the clear icon.
                if (phoneNumber.length() > 0) {
                    deleteAllIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteAllIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        phoneNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneNumber = phoneNumberEdit.getText().toString().trim();
                if (hasFocus && phoneNumber.length() > 0) {
                    deleteAllIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteAllIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Runs on both focus gain and focus loss. An empty phone number moves focus back to the
        // phone field. A number shorter than 11 characters, such as the 7-character 1380013,
        // triggers the too-short toast and clears focus from the code field.
        verificationCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String phoneNumber = phoneNumberEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.show(MyApplication.getContext(), "手机号不能为空");
                    phoneNumberEdit.requestFocus();
                } else if (phoneNumber.length() != 0 && phoneNumber.length() < 11) {
                    ToastUtil.show(MyApplication.getContext(), "手机号长度不够");
                    verificationCodeEdit.clearFocus();
                }
            }
        });
    }

    /**
     * Actions run only while the fragment is attached to an activity. Registration is submitted
     * only if the consent box is checked; otherwise a toast asks the user to agree first.
     */
    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
            switch (v.getId()) {
                case R.id.iv_delete_all:
                    phoneNumberEdit.setText("");
                    break;
                case R.id.tv_get_verification_code:
                    requestVerificationCode();
                    break;
                case R.id.tv_confirm_register:
                    boolean checked = consentCheckBox.isChecked();
                    if(checked) {
                        submitRegister();
                    } else {
                        ToastUtil.show(MyApplication.getContext(), "请先同意注册条款");
                    }
                    break;
            }
        }
    }

    /**
     * Posts telephone and type=register to the send-code URL. The countdown starts right after the
     * request is handed off, without waiting for the reply, and only if none is already running.
     * The failure callback below stops it early.
     */
    private void requestVerificationCode() {
        String phoneNumber = phoneNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(MyApplication.getContext(), "手机号不能为空");
        } else {
            String requestUrl = ApiUrls.SEND_VERIFICATION_CODE_URL;
            List<NameValuePair> postParams;
            postParams = new ArrayList<>();
            postParams.add(new BasicNameValuePair("telephone", phoneNumber));
            postParams.add(new BasicNameValuePair("type", "register"));
            try {
                // UrlEncodedFormEntity with a named charset declares UnsupportedEncodingException.
                // That path posts MSG_REGISTER_FAILED with no payload instead of starting a
                // request.
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, "utf-8");
                HttpRequestTask task = new HttpRequestTask(MyApplication.getContext(), requestUrl, entity, new IResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(String response) {
                        // no code comes: the refusal is shown and the button is given back
                        showErrorMessage(response);
                        if (codeTimer != null) {
                            codeTimer.cancel();
                            codeTimer.onFinish();
                        }
                    }
                });
                task.process();
                if (!countingDown) {
                    // 60 * 1000 ms in total with 1000 ms ticks gives a 60-second lockout, labelled
                    // second by second.
                    codeTimer = new CountDownCodeTimer(60 * 1000, 1000);
                    codeTimer.start();
                    countingDown = true;
                    getCodeView.setClickable(false);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Message msg = Message.obtain();
                msg.what = MSG_REGISTER_FAILED;
                messageHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Validates locally before any network call: all four trimmed fields must be non-empty and
     * both passwords must match, and each failed check ends with a toast. When the checks pass, it
     * posts telephone, password, again_password and verificationcode to the register URL, and
     * success continues in onRegisterSuccess.
     */
    private void submitRegister() {
        String phoneNumber = phoneNumberEdit.getText().toString().trim();
        String verificationCode = verificationCodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String affirmPassword = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verificationCode) || TextUtils.isEmpty(password) || TextUtils.isEmpty(affirmPassword)) {
            ToastUtil.show(MyApplication.getContext(), "注册信息不能为空");
        } else {
            boolean equals = TextUtils.equals(password, affirmPassword);
            if (!equals) {
                ToastUtil.show(MyApplication.getContext(), "两次输入密码不一致");
            } else {
                String phoneNumberValue = phoneNumberEdit.getText().toString().trim();
                String verificationCodeValue = verificationCodeEdit.getText().toString().trim();
                String passwordValue = passwordEdit.getText().toString().trim();
                String affirmPasswordValue = confirmPasswordEdit.getText().toString().trim();
                boolean equals1 = TextUtils.equals(passwordValue, affirmPasswordValue);
                if (!equals1) {
                    ToastUtil.show(MyApplication.getContext(), "两次输入密码不同");
                }
                // String.format fills the placeholder in REGISTER_URL with 3; doLogin builds
                // LOGIN_URL the same way.
                String requestUrl = String.format(ApiUrls.REGISTER_URL, 3);
                List<NameValuePair> postParams = new ArrayList<>();
                postParams.add(new BasicNameValuePair("telephone", phoneNumberValue));
                postParams.add(new BasicNameValuePair("password", passwordValue));
                postParams.add(new BasicNameValuePair("again_password", affirmPasswordValue));
                postParams.add(new BasicNameValuePair("verificationcode", verificationCodeValue));
                try {
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, "utf-8");
                    HttpRequestTask task = new HttpRequestTask(MyApplication.getContext(), requestUrl, entity, new IResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            onRegisterSuccess(response);
                        }

                        @Override
                        public void onFailure(String throwMsg) {
                            showErrorMessage(throwMsg);
                        }
                    });
                    task.process();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Message msg = Message.obtain();
                    msg.what = MSG_REGISTER_FAILED;
                    messageHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Logs in with the phone number and password still in the edit fields, reusing the credentials
     * just registered. Success is handled by onLoginSuccess and server errors by showErrorMessage.
     */
    private void doLogin() {
        String account = phoneNumberEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        final String requestUrl = String.format(ApiUrls.LOGIN_URL, 3);
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("telephone", account));
        postParams.add(new BasicNameValuePair("password", password));
        try {
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams, "utf-8");
            HttpRequestTask httpRequestTask = new HttpRequestTask(MyApplication.getContext(), requestUrl, entity, new IResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    onLoginSuccess(response);
                }

                @Override
                public void onFailure(String throwMsg) {
                    showErrorMessage(throwMsg);
                }
            });
            httpRequestTask.process();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Message msg = Message.obtain();
            msg.what = MSG_LOGIN_REQUEST_FAILED;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Parses a LoginSuccessBean and takes as token the value of whichever key the info map yields
     * last while iterating; with a single-entry map that is its only value. A non-empty token is
     * URL-encoded, so "ab c" becomes "ab+c". It is then stored under login_token together with the
     * phone number, and a broadcast with extra value 1 is sent before the activity is finished.
     */
    protected void onLoginSuccess(String response) {
        Gson gson = new Gson();
        LoginSuccessBean loginSuccessBean = gson.fromJson(response, LoginSuccessBean.class);
        if (loginSuccessBean != null) {
            HashMap<String, String> info = loginSuccessBean.getInfo();
            Set<String> keySet = info.keySet();
            String token = "";
            for (String key : keySet) {
                token = info.get(key);
            }
            if (!TextUtils.isEmpty(token)) {
                try {
                    // If encoding throws, the token keeps its raw form and is still stored.
                    token = URLEncoder.encode(token, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                PrefUtil.putString("login_token", token.trim());
                PrefUtil.putString("user_phone_num", phoneNumberEdit.getText().toString().trim());
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent("com.zendalia.hjwkapp.ui.fragment");
                    intent.setAction("com.zendalia.hjwkapp.ui.fragment");
                    intent.putExtra("com.zendalia.hjwkapp.ui.fragment", 1);
                    activity.sendBroadcast(intent);
                    activity.finish();
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    try {
                        Window window = activity.getWindow();
                        if (window != null) {
                            View decorView = window.peekDecorView();
                            InputMethodManager inputManager = MyApplication.getInputMethodManager();
                            IBinder iBinder = decorView.getWindowToken();
                            if (decorView != null && inputManager != null && iBinder != null) {
                                inputManager.hideSoftInputFromWindow(iBinder, 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shared failure path for all three requests. The response is read as LoginErrorBean JSON, its
     * info text is placed in errorHintView, and the view is made visible. Nothing in this class
     * hides it again, so it stays visible after later edits.
     */
    final void showErrorMessage(String response) {
        Gson gson = new Gson();
        LoginErrorBean loginErrorBean = gson.fromJson(response, LoginErrorBean.class);
        if (loginErrorBean != null) {
            String info = loginErrorBean.getInfo();
            errorHintView.setText(info);
            errorHintView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Drops pending handler messages when the view goes away, while the cached rootView is kept
     * for the next onCreateView. onDestroy repeats the clear and also cancels the timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on every edit in any of the four fields and reads all of them rather than the changed
     * text s. The confirm button is clickable, with the login background, only when every trimmed
     * field is non-empty; otherwise it is unclickable with the register background. Because the
     * values are trimmed, a password made only of spaces counts as empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String phoneNumber = phoneNumberEdit.getText().toString().trim();
        String verificationCodeValue = verificationCodeEdit.getText().toString().trim();
        String passwordValue = passwordEdit.getText().toString().trim();
        String affirmPasswordValue = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verificationCodeValue) || TextUtils.isEmpty(passwordValue) || TextUtils.isEmpty(affirmPasswordValue)) {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.register_btn_background);
        } else {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(R.drawable.login_btn_background);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
