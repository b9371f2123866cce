/*
 * Stand-in for the third-party sign-in service (util.LoginManager), which can't be had. The app's
 * login mode is phone login, so the personal center never calls it; if a build is switched to
 * third-party login, every sign-in is refused with a message (what 4, the app's login-error code).
 */
package com.zendalia.hjwkapp.util;

import android.os.Handler;

public class LoginManager {

    private static final int MSG_LOGIN_ERROR = 4;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void init() {
    }

    public void login(Handler handler) {
        handler.obtainMessage(MSG_LOGIN_ERROR, "{\"info\":\"第三方登录不可用\"}").sendToTarget();
    }
}
