/*
 * Shows the personal-center screen. It is a single scroll view that switches between a logged-out
 * layout and a logged-in layout with avatar, nickname and signature, driven by values stored in
 * PrefUtil under keys such as login_token. Clicks open ReplacFragmentActivity with a "postion"
 * extra that picks the target page, and several of them fall back to the login page when no token
 * is stored. A login started through LoginManager reports back as LoginHandler messages, while
 * other screens trigger refresh, logout and avatar changes by broadcasting ACTION_FRAGMENT with a
 * state code that LoginStateReceiver handles. The handler and the receiver both hold the fragment
 * through weak references, and onDestroy empties the handler queue and unregisters the receiver.
 */
package com.zendalia.hjwkapp.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.MyApplication;
import com.zendalia.hjwkapp.util.AdConfig;
import com.zendalia.hjwkapp.util.ApiUrls;
import com.zendalia.hjwkapp.util.ImageSaveTask;
import com.zendalia.hjlegendwordh5game.utils.Logger;
import com.zendalia.hjwkapp.util.LoginManager;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zendalia.hjwkapp.util.ResUtil;
import com.zendalia.hjwkapp.util.ToastUtil;
import com.zendalia.hjwkapp.util.ViewInflater;
import com.zendalia.hjwkapp.content.net.HttpRequest2;
import com.zendalia.hjwkapp.content.stat.StatRequest;
import com.zendalia.hjwkapp.mode.LoginErrorBean;
import com.zendalia.hjwkapp.mode.LoginSuccessBean;
import com.zendalia.hjwkapp.mode.MyUserInfo;
import com.zendalia.hjwkapp.ui.transform.HeadIconTransformation;
import com.zendalia.hjwkapp.ui.view.CircleImageView;
import com.zendalia.hjwkapp.ui.view.ComTitleBar;
import com.zendalia.hjwkapp.ui.view.CustomScrollView;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zenterix.wk.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 个人中心
 * 
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener, ImageSaveTask.SaveCallback {

    private LinearLayout scoreLayout, collectLayout, giftLayout;
    private RelativeLayout beforeLoginLayout, afterLoginLayout;
    private RelativeLayout selfSettingLayout;
    private CircleImageView headIcon;
    private TextView loginText;
    /**
     * Values 1 to 3 are state codes carried in the ACTION_FRAGMENT broadcast extra, and
     * LoginStateReceiver switches on them. Value 1 is also the LoginHandler message code for a
     * user-info result, whose obj is a MyUserInfo.
     */
    static final int CODE_REFRESH_STATE = 1;
    private static final int CODE_LOGOUT = 2;
    private static final int CODE_HEAD_CHANGED = 3;
    /**
     * Values 4 to 7 are LoginHandler message codes. LoginStateReceiver also accepts 4 as a state
     * code, and for it re-reads the nickname and signature from preferences.
     */
    public static final int MSG_LOGIN_ERROR = 4;
    public static final int MSG_LOGIN_SUCCESS = 5;
    public static final int MSG_SHOW_LOGIN_DIALOG = 6;// 提示登录
    /**
     * Serves twice: as the broadcast action the receiver filters on, and as the key of the int
     * extra that carries the state code.
     */
    public static final String ACTION_FRAGMENT = "com.zendalia.hjwkapp.ui.fragment";
    public static final int MSG_NETWORK_ERROR = 7;
    private TextView nicknameText;
    private TextView signatureText;
    private TextView otherLoginText;
    private CustomScrollView scrollView;
    LoginHandler loginHandler;
    private String nickname;
    private String signature;
    private LoginStateReceiver loginReceiver;
    private static Drawable headDrawable;
    /**
     * Keeps the receiver from being registered a second time for the same fragment instance, since
     * each registration would need its own unregister.
     */
    private boolean receiverRegistered = false;
    /**
     * Set when a login call starts and cleared by the success, error, dialog and network-error
     * paths. While it is true, further taps on the login text are ignored.
     */
    private boolean loggingIn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // A new handler is built on each view creation, so messages posted through the previous
        // handler still reach this fragment only through that handler's own weak reference.
        loginHandler = new LoginHandler(this);
        // The inflated scroll view is kept in a field and returned again when the view is
        // recreated. Views, listeners, the title bar and the receiver are therefore set up only on
        // the first inflation.
        if (scrollView == null) {
            scrollView = (CustomScrollView) ViewInflater
                    .inflate(R.layout.me_fragment);
            initViews(scrollView);
            initTitleBar(scrollView);
        } else {
            ResUtil.recycle(scrollView);
        }
        return scrollView;
    }

    /**
     * 我的注册登录接口---获取用户信息接口接口调用
     */
    private void loadUserInfo() {
        // Without a stored token there is nothing to ask for, so no request is made. The token is
        // formatted into USER_INFO_URL, which is why onLoginSuccess stores it URL-encoded.
        String loginToken = PrefUtil.get("login_token", "");
        if (!TextUtils.isEmpty(loginToken)) {
            String url = String.format(ApiUrls.USER_INFO_URL, loginToken);
            // The request uses the application context rather than the activity, and the callback
            // is handed the fragment itself.
            new HttpRequest2(MyApplication.getContext(), url, new UserInfoCallback(this)).process();
        }
    }

    // 初始化布局内容
    private void initViews(View view) {
        headIcon = (CircleImageView) view.findViewById(R.id.iv_head_icon);
        beforeLoginLayout = (RelativeLayout) view
                .findViewById(R.id.rl_before_login);
        afterLoginLayout = (RelativeLayout) view
                .findViewById(R.id.rl_after_login);
        otherLoginText = (TextView) view
                .findViewById(R.id.tv_other_login);
        loginText = (TextView) view.findViewById(R.id.tv_login);
        selfSettingLayout = (RelativeLayout) view
                .findViewById(R.id.rl_self_setting);
        scoreLayout = (LinearLayout) view.findViewById(R.id.ll_my_score);
        collectLayout = (LinearLayout) view.findViewById(R.id.ll_my_collect);
        giftLayout = (LinearLayout) view.findViewById(R.id.ll_indent_gift);
        nicknameText = (TextView) view.findViewById(R.id.tv_user_nickname);
        signatureText = (TextView) view.findViewById(R.id.tv_personage_explain);
        // Every clickable view shares this fragment as its listener, and onClick tells them apart
        // by view id.
        loginText.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        afterLoginLayout.setOnClickListener(this);
        otherLoginText.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        /*自定义登陆模式*/
        if (Integer.valueOf(AdConfig.loginMode) == 0) {
            selfSettingLayout.setVisibility(View.GONE);
        } else if (Integer.valueOf(AdConfig.loginMode) == 1) {
            /*本地登陆模式（界面上隐藏第三方登陆，显示已有账号登陆）*/
            otherLoginText.setVisibility(View.GONE);
            beforeLoginLayout.setVisibility(View.VISIBLE);
            afterLoginLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
        } else if (Integer.valueOf(AdConfig.loginMode) == 2) {
            /*第三方登陆模式（界面上显示第三方登陆，隐藏已有账号登陆）*/
            otherLoginText.setVisibility(View.VISIBLE);
            beforeLoginLayout.setVisibility(View.VISIBLE);
            afterLoginLayout.setVisibility(View.GONE);
            loginText.setVisibility(View.GONE);
        }
        // The receiver is registered before updateLoginState, so a broadcast sent during the first
        // refresh is not lost.
        setupLoginReceiver();
        updateLoginState();
    }

    // 初始化标题部分的内容
    private void initTitleBar(CustomScrollView view) {
        // Without an attached activity the title-bar listeners could not be built, so the title
        // bar is left unset.
        FragmentActivity activity = getActivity();
        if(activity==null){
            return ;
        }
        ComTitleBar titleBar = new ComTitleBar(view);
        titleBar.hideTitle();
        titleBar.setBackIcon(R.drawable.back_icon_white2);
        titleBar.setLineGone();
        titleBar.setHintComBannerTitle();
        // Both listeners get the fragment and its activity.
        titleBar.setBackListener(new BackClickListener(this,activity));
        titleBar.setTitleBackground(android.R.color.transparent);
        titleBar.setCollectIcon(R.drawable.system_settings);
        titleBar.setCollectClickable(true);
        titleBar.setSharedAndCollectBtn();
        titleBar.setCollectListener(new CollectClickListener(this,activity));
    }

    private void setupLoginReceiver() {
        // Mode 1 needs no extra setup. Mode 2 initialises the LoginManager, and any exception from
        // it is only logged, so the screen still loads.
        if (Integer.valueOf(AdConfig.loginMode) == 1) {// 自定义登陆模式
        } else if (Integer.valueOf(AdConfig.loginMode) == 2) {
            try {
                // 初始化金立登录
                LoginManager.getInstance().init();
            } catch (Exception e) {
                Logger.getLogger("MeFragment").d("初始化金立登录异常");
            }
        }
        if (!receiverRegistered) {
            loginReceiver = new LoginStateReceiver(this);
            // Registered on the application context so that the registration does not depend on
            // the activity. onDestroy unregisters it on the same context.
            MyApplication.getContext().registerReceiver(loginReceiver,
                    new IntentFilter(PersonalCenterFragment.ACTION_FRAGMENT));
            receiverRegistered = true;
        }
        return;
    }

    private void updateLoginState() {
        // The cached preference values are shown right away. loadUserInfo then asks the server,
        // and the stored nickname and signature are updated when the reply arrives.
        String loginToken = PrefUtil.get("login_token", "");// 登陆Token
        String imgUrl = PrefUtil.get("system_image_url", "");// 图片路径
        if (!TextUtils.isEmpty(loginToken)) {
            afterLoginLayout.setVisibility(View.VISIBLE);
            beforeLoginLayout.setVisibility(View.GONE);
            loadUserInfo();
            // 载入图片
            if (TextUtils.isEmpty(imgUrl)) {
                headIcon.setImageResource(R.drawable.default_head_icon);
            } else {
                // Glide is bound to this fragment. HeadIconTransformation is applied to the loaded
                // image, the default head icon is shown when loading fails, and dontAnimate keeps
                // the view from fading.
                Glide.with(this)
                        .load(imgUrl)
                        .transform(new HeadIconTransformation(MyApplication.getContext()))
                        .dontAnimate()
                        .error(R.drawable.default_head_icon)
                        .into(headIcon);
            }

            String nickName = PrefUtil.get("user_nickname", "");// 昵称
            String signature2 = PrefUtil.get("user_signature", "");// 签名
            String phoneNum = PrefUtil.get("user_phone_num", "");// 手机号码
            // When no nickname is stored, the phone number is shown instead. For example, nickname
            // "" and phone "138..." shows "138...".
            if (TextUtils.isEmpty(nickName)) {
                nicknameText.setText(phoneNum);
            } else {
                nicknameText.setText(nickName);
            }

            if (TextUtils.isEmpty(signature2)) {
                // 如果签名为空，就显示默认的
                signatureText.setText("这家伙很懒,什么也没有留下");
            } else {
                signatureText.setText(signature2);
            }
        } else {
            // On the logged-out path only the layouts and the avatar are reset. The nickname and
            // signature views keep whatever text they had.
            beforeLoginLayout.setVisibility(View.VISIBLE);
            afterLoginLayout.setVisibility(View.GONE);
            // 默认头像
            headIcon.setImageResource(R.drawable.default_head_icon);

        }
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // The token is read once per click and passed to the handlers that choose between the
        // login page and their own page.
        String token = PrefUtil.get("login_token", "");
        if (activity != null) {
            // A fresh intent is built for each click. The helpers only add the "postion" extra,
            // which selects the page hosted by ReplacFragmentActivity.
            Intent intent = new Intent(activity, ReplacFragmentActivity.class);
            switch (v.getId()) {
            case R.id.iv_head_icon:
                openProfileOrLogin(activity, intent);
                break;
            case R.id.tv_login:
                openLoginPage(activity, intent);
                break;
            case R.id.tv_other_login:
                startLogin(activity, intent);
                break;
            case R.id.rl_after_login:
                openProfilePage(activity, intent);
                break;
            case R.id.ll_my_score:
                openScorePage(activity, intent, token);
                break;
            case R.id.ll_my_collect:
                openCollectPage(activity, intent, token);
                break;
            case R.id.ll_indent_gift:
                openGiftPage(activity, intent, token);
                break;
            default:
                break;
            }
        }
    }
    // 打开登录页
    private void openLoginPage(Activity activity, Intent intent) {
        if (activity != null) {
            // The extra key is spelled "postion" everywhere, so the receiving activity has to read
            // it with the same spelling.
            intent.putExtra("postion", 101);
            activity.startActivity(intent);
        }
    }
    // 打开登录或个人主页
    private void openProfileOrLogin(Activity activity, Intent intent) {
        String loginToken = PrefUtil.get("login_token", "");
        // An empty token sends the user to the login page. Any stored token opens the profile
        // page.
        if (TextUtils.isEmpty(loginToken)) {
            openLoginPage(activity, intent);
        } else {
            openProfilePage(activity, intent);
        }
    }
    // 打开登录、礼包页
    private void openGiftPage(Activity activity, Intent intent, String token) {
        if (activity != null) {
            // Without a token the same position 101 as openLoginPage is used, so the user is sent
            // to log in first.
            if (TextUtils.isEmpty(token)) {
                intent.putExtra("postion", 101);
                activity.startActivity(intent);
            } else {
                // 打开我的礼包页
                intent.putExtra("postion", 107);
                activity.startActivity(intent);
            }
        }
    }
    // 打开收藏页
    private void openCollectPage(Activity activity, Intent intent, String token) {
        // The token is not consulted here, so the collect page opens whether or not the user is
        // logged in.
        if (activity != null) {
            // 打开我的收藏页
            intent.putExtra("postion", 106);
            activity.startActivity(intent);
        }
    }
    // 打开登录或积分界面
    private void openScorePage(Activity activity, Intent intent, String loginToken) {
        if (activity != null) {
            // Same login fallback as openGiftPage. Only a non-empty token reaches position 105.
            if (TextUtils.isEmpty(loginToken)) {
                intent.putExtra("postion", 101);
                activity.startActivity(intent);
            } else {
                intent.putExtra("postion", 105);
                activity.startActivity(intent);
            }
        }
    }
    // 打开个人设置界面
    private void openProfilePage(Activity activity, Intent intent) {
        if (activity != null) {
            // 打开个人中心主页
            intent.putExtra("postion", 104);
            // The request is started on the activity, so Android delivers the result to the
            // activity's onActivityResult with request code 10000, not to this fragment.
            activity.startActivityForResult(intent, 10000);
        }
    }
    // 打开系统设置界面
    @SuppressWarnings("unused")
    private void openSettingPage(Activity activity, Intent intent) {
        if (activity != null) {
            // 打开设置界面
            intent.putExtra("postion", 102);
            activity.startActivity(intent);
        }
    }

    /*
     * 开始登陆
     */
    public void startLogin(Activity activity, Intent intent) {
        // Repeated taps while a login is pending return here without calling LoginManager again.
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        otherLoginText.setText("正在登录...");
        try {
            // The outcome comes back as LoginHandler messages: MSG_LOGIN_SUCCESS or
            // MSG_LOGIN_ERROR with a JSON string, MSG_NETWORK_ERROR, or MSG_SHOW_LOGIN_DIALOG.
            LoginManager.getInstance().login(loginHandler);
        } catch (Exception e) {
            Logger.getLogger("MeFragment").d("我的登录异常");
        }
    }

    /**
     * 登录成功：保存返回的token，并从本地读取用户信息
     * 
     * @param jsonString 登陆后返回的json
     */
    protected void onLoginSuccess(String jsonString) {
        Gson gson = new Gson();
        LoginSuccessBean successBean = gson.fromJson(jsonString, LoginSuccessBean.class);
        // The pending flag and the button label are reset before the result is checked, so a null
        // parse result still leaves login usable again.
        loggingIn = false;
        if (otherLoginText != null) {
            otherLoginText.setText("登录  / 注册");
        }
        if (successBean != null) {
           HashMap<String, String> infoMap = successBean.getInfo();
            String token = "";
            // The token becomes the value of whichever key the loop visits last. With a one-entry
            // info map, that is its only value.
            for (String key : infoMap.keySet()) {
                token = infoMap.get(key);
            }
            if (!TextUtils.isEmpty(token)) {
                try {
                   // The token is encoded before it is stored because loadUserInfo puts it
                   // straight into a URL. UTF-8 is always supported, so the catch is not expected
                   // to run.
                   token= URLEncoder.encode(token, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                PrefUtil.put("login_token",token.trim());
            }
           
            headIcon.setImageResource(R.drawable.default_head_icon);
            afterLoginLayout.setVisibility(View.VISIBLE);
            beforeLoginLayout.setVisibility(View.GONE);
            // The stored nickname and signature are shown as they are, without the phone-number
            // and default-signature fallbacks that updateLoginState applies.
            nickname = PrefUtil.get("user_nickname", "");
            nicknameText.setText(nickname);
            signature = PrefUtil.get("user_signature", "");
            signatureText.setText(signature);
        }

    }

    protected void onLoginError(String string) {
        Gson gson = new Gson();
        // Only a non-null parse result produces the toast, which shows the bean's info text. The
        // pending flag and label are reset in either case.
        LoginErrorBean errorBean = gson.fromJson(string, LoginErrorBean.class);
        loggingIn = false;
        if (otherLoginText != null) {
            otherLoginText.setText("登录  / 注册");
        }
        if (errorBean != null) {
            ToastUtil.show(MyApplication.getContext(),"登录失败:" + errorBean.getInfo() + ",请重新登录");
        }
    }

    /**
     * 显示登陆的提示框
     */
    public void showLoginDialog() {
        FragmentActivity activity = getActivity();
        if(activity==null){
            return ;
        }
        // The dialog must be shown before the image view can be looked up, because findViewById is
        // called on the builder after show.
        DialogBuilder builder = DialogBuilder.create(getActivity());
        builder.setTitle("登录提示")
                .setMessage(ResUtil.getString(R.string.login_hint_dialog_message))
                .setTextSize(14)
                .setTextColor("#000000")
                .setButtonColor("#000000")
                .setBackgroundColor("#11000000")
                .setCancelable(true)
                .setWidth(700)
                .setContentView(R.layout.nologin_content_view,activity)
                .setAnimation(DialogAnimation.Fadein)
                .setCenter().setFullScreen()
                .show();

        // 从本地获取公众号图片
        ImageView lgzhv_avatar = (ImageView) builder
                .findViewById(R.id.iv_login_gongzhuhao);
        // getDrawingCache can return null, for example for a view that has not been laid out yet.
        // In that case nothing is saved, no stat request is sent and the dialog stays open.
        lgzhv_avatar.setDrawingCacheEnabled(true);
        Bitmap bitmap = lgzhv_avatar.getDrawingCache();
        if (bitmap != null) {
            // The save runs as an ImageSaveTask with this fragment as its callback. The dialog is
            // dismissed right after the task starts, without waiting for it to finish.
            ImageSaveTask imageSaveTask = new ImageSaveTask();
            imageSaveTask.setSaveCallback(this);
            imageSaveTask.execute(bitmap);
            builder.dismiss();
            new StatRequest(MyApplication.getContext()).process();
        }
    }

    /**
     * Static, and holds the fragment weakly, so the registration on the application context does
     * not keep a destroyed fragment alive. Broadcasts that arrive after the fragment is collected
     * are dropped.
     */
    static class LoginStateReceiver extends BroadcastReceiver {
        WeakReference<PersonalCenterFragment> fragmentRef;

        public LoginStateReceiver(PersonalCenterFragment fragment) {
            fragmentRef = new WeakReference<PersonalCenterFragment>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PersonalCenterFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, ACTION_FRAGMENT)) {
                // A missing extra reads as 0, which matches no case and is ignored.
                int state = intent.getIntExtra(ACTION_FRAGMENT, 0);
                switch (state) {
                case CODE_REFRESH_STATE:
                    fragment.updateLoginState();
                    break;
                case CODE_LOGOUT:
                    // Logout removes the token first, so updateLoginState then takes its
                    // logged-out path.
                    PrefUtil.remove("login_token");
                    //退出登陆，删除保存的token
                    fragment.updateLoginState();
                    break;
                case CODE_HEAD_CHANGED:
                    // 头像改变
                    String imgUrl = PrefUtil.get("system_image_url", "");
                    Log.e("Main", "收到广播改变图标了 = " + imgUrl);
                    // Mirrors the avatar logic in updateLoginState, reading the same
                    // system_image_url key.
                    if (TextUtils.isEmpty(imgUrl)) {
                        // 默认头像
                        fragment.headIcon.setImageResource(R.drawable.default_head_icon);
                    } else {
                        // 载入图片
                        Glide.with(fragment)
                                .load(imgUrl)
                                .transform(new HeadIconTransformation(MyApplication.getContext()))
                                .dontAnimate()
                                .error(R.drawable.default_head_icon)
                                .into(fragment.headIcon);
                    }
                    break;
                case MSG_LOGIN_ERROR:
                    // 刷新昵称和个人介绍
                    fragment.nickname = PrefUtil.get("user_nickname", "");
                    fragment.nicknameText.setText(fragment.nickname); // 昵称
                    fragment.signature = PrefUtil.get("user_signature", "");
                    if (TextUtils.isEmpty(fragment.signature)) {
                        fragment.signatureText.setText("这家伙很懒,什么也没有留下");
                    } else {
                        fragment.signatureText.setText(fragment.signature);
                    }
                    break;
                default:
                    break;
                }
            }
        }
    }

    /*
     * 处理登录结果和用户信息的Handler
     */
    public static class LoginHandler extends Handler {
        /**
         * Static with a weak reference for the same reason as the receiver. Queued messages do not
         * keep the fragment alive after it is gone.
         */
        WeakReference<PersonalCenterFragment> fragmentRef;
        public LoginHandler(PersonalCenterFragment fragment) {
            fragmentRef = new WeakReference<PersonalCenterFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            PersonalCenterFragment fragment = fragmentRef.get();
            switch (msg.what) {
            case MSG_SHOW_LOGIN_DIALOG:
                if (fragment != null) {
                    // This message also ends the pending login, and the dialog is shown only when
                    // arg1 equals 5001.
                    fragment.loggingIn = false;
                    if (fragment.otherLoginText != null) {
                        fragment.otherLoginText.setText("登录  / 注册");
                    }
                    int loginType = msg.arg1;
                    if (loginType == 5001) {
                        fragment.showLoginDialog();
                    }
                }
                break;
            case MSG_LOGIN_SUCCESS:
                if (fragment != null) {
                    fragment.onLoginSuccess((String) msg.obj);
                }
                break;
            case MSG_LOGIN_ERROR:
                if (fragment != null) {
                    fragment.onLoginError((String) msg.obj);
                }
                break;
            case MSG_NETWORK_ERROR:
                // 网络异常导致登录失败
                if (fragment != null && fragment.otherLoginText != null) {
                    fragment.loggingIn = false;
                    fragment.otherLoginText.setText("登录  / 注册");
                    ToastUtil.show(MyApplication.getContext(),"网络异常,请稍后再试");
                }
                break;
            case CODE_REFRESH_STATE:
                MyUserInfo userInfo = (MyUserInfo) msg.obj;
                if (userInfo != null) {
                    // Each server value is compared with the cached one. Because updateLoginState
                    // has already shown the cached value, the text is changed only when the two
                    // differ. For example, cached "A" and server "" shows the phone number.
                    String nickName = PrefUtil.get("user_nickname", "");
                  // 昵称
                    String signature2 = PrefUtil.get("user_signature", "");
                   // 签名
                    String phoneNum = PrefUtil.get("user_phone_num", "");
                   // 手机号码
                   // 设置昵称
                    if (!TextUtils.equals(nickName, userInfo.info.username)) {
                        if (TextUtils.isEmpty(userInfo.info.username)) {
                            fragment.nicknameText.setText(phoneNum);
                        } else {
                            fragment.nicknameText.setText(userInfo.info.username);
                        }
                    }
                    // 设置个人签名
                    if (!TextUtils.equals(signature2, userInfo.info.sign_nature)) {
                        if (TextUtils.isEmpty(userInfo.info.sign_nature)) {
                            fragment.signatureText.setText("这家伙很懒,什么也没有留下");
                        } else {
                            fragment.signatureText.setText(userInfo.info.sign_nature);
                        }
                    }
                    // The server values then replace the cached ones, so the next updateLoginState
                    // shows them directly.
                    PrefUtil.put("user_nickname", userInfo.info.username);
                    PrefUtil.put("user_signature", userInfo.info.sign_nature);
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void openWeChat() {
        Activity activity = getActivity();
        if(activity!=null){
            try {
                Intent intent = new Intent();
                ComponentName cmp = new ComponentName(
                        "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                // Launches the launcher activity of the package named in the ComponentName. If
                // starting it throws, usually because that app is not installed, a toast is shown
                // instead.
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtil.show(MyApplication.getContext(),"请安装微信客户端");
                Logger.getLogger("MeFragment").d("捕捉错误,没有微信");
            }
        }
    }
    @Override
    public void onDestroy() {
        // 1.清除handler的所有消息
        if (loginHandler != null) {
            // A null token removes every pending message and callback, so none is handled after
            // the fragment is destroyed.
            loginHandler.removeCallbacksAndMessages(null);
        }
        // 2.反注册广播
        if (loginReceiver != null) {
            // Must use the same application context that registered the receiver.
            MyApplication.getContext().unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }
}
