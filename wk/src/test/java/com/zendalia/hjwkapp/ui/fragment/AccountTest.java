/*
 * Drives the register, login and password-reset screens. Each is hosted in ReplacFragmentActivity
 * and chosen by the position code these tests use: 101 login, 102 register, 108 and 109 the two
 * reset steps. The stub server's AccountRoutes holds the users, the SMS codes it issued and the
 * login tokens. Tests type into EditTexts and click buttons, then poll with waitFor, because
 * requests finish asynchronously. Success is judged by the login_token and user_phone_num that
 * PrefUtil stores and by the host finishing. Local refusals appear as toasts, while refusals from
 * the server appear in an error hint view.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static com.zendalia.hjwkapp.WkTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** Register, log in and the forgotten password, through the host screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Gives tests direct access to the server's account store, to read codes, look up tokens and
     * add users.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = WkTestSupport.server();
    }

    /**
     * Builds a host from an intent, here the one that an earlier screen started.
     */
    static ReplacFragmentActivity open(Intent intent) {
        return Robolectric.buildActivity(ReplacFragmentActivity.class, intent).setup().get();
    }

    static void type(ReplacFragmentActivity host, int id, String text) {
        ((EditText) host.findViewById(id)).setText(text);
    }

    /** A new account with the seed account's password, 123456. */
    static AccountRoutes.User newUser(StubServer server, String phone) {
        // Copies the seed user's salt and hash, so the new user shares its password without
        // hashing anything here. This requires the seed "13800000000" to exist, and put replaces
        // any user already stored under the phone.
        AccountRoutes.User seed = server.accounts.users.get("13800000000");
        AccountRoutes.User user = new AccountRoutes.User();
        user.telephone = phone;
        user.salt = seed.salt;
        user.hash = seed.hash;
        server.accounts.users.put(phone, user);
        return user;
    }

    private String sendCode(ReplacFragmentActivity host, int button, String phone) throws Exception {
        host.findViewById(button).performClick();
        // The code is read back from the server's record rather than from an SMS, so the test
        // waits until the server has issued one for this phone.
        WkTestSupport.waitFor("the verify code", () -> server.accounts.lastCode(phone) != null);
        // the countdown's first tick is queued on the main looper, which waitFor idles only while it waits
        shadowOf(Looper.getMainLooper()).idle();
        return server.accounts.lastCode(phone);
    }

    private static void waitForHint(ReplacFragmentActivity host, int id, String message) throws Exception {
        // Requires both the exact text and visibility, so a hidden hint with the right text does
        // not pass. It polls because the hint is set only once the server replies.
        WkTestSupport.waitFor(message, () -> message.equals(text(host, id)) && host.findViewById(id).isShown());
    }

    @Test
    public void registerWithTheSmsCodeThenTheAppLogsIn() throws Exception {
        ReplacFragmentActivity host = WkTestSupport.open(102, null);
        type(host, R.id.et_sign_phone_number, "13600000001");
        String code = sendCode(host, R.id.tv_get_verification_code, "13600000001");
        type(host, R.id.et_sign_verification_code, code);
        type(host, R.id.et_sign_password, "secret1");
        type(host, R.id.et_sign_affirm_password, "secret1");
        ((CheckBox) host.findViewById(R.id.cb_consent_clause)).setChecked(true);
        host.findViewById(R.id.tv_confirm_register).performClick();

        // Waits for the token the app stores. Mapping it back through the server proves it is the
        // token issued to the new phone.
        WkTestSupport.waitFor("the login token", () -> !PrefUtil.getString("login_token", "").isEmpty());
        assertTrue(server.accounts.users.containsKey("13600000001"));
        assertEquals("13600000001", server.accounts.user(PrefUtil.getString("login_token", "")).telephone);
        assertEquals("13600000001", PrefUtil.getString("user_phone_num", ""));
        assertTrue(host.isFinishing());
    }

    @Test
    public void registerRefusesUnequalPasswordsAnUntickedClauseAWrongCodeAndATakenPhone() throws Exception {
        ReplacFragmentActivity host = WkTestSupport.open(102, null);
        type(host, R.id.et_sign_phone_number, "13600000002");
        String code = sendCode(host, R.id.tv_get_verification_code, "13600000002");
        // Once a code is sent, the button shows a countdown ending in the resend suffix.
        assertTrue(text(host, R.id.tv_get_verification_code).endsWith("秒后重发"));
        // Picks a code that cannot match the real one: 222222 if the real code is 111111, and
        // 111111 otherwise.
        type(host, R.id.et_sign_verification_code, code.equals("111111") ? "222222" : "111111");
        type(host, R.id.et_sign_password, "secret1");
        type(host, R.id.et_sign_affirm_password, "secret2");
        host.findViewById(R.id.tv_confirm_register).performClick();
        // Both the clause and the passwords are wrong here, yet the clause toast appears. The
        // clause is therefore checked first.
        assertEquals("请先同意注册条款", ShadowToast.getTextOfLatestToast());

        ((CheckBox) host.findViewById(R.id.cb_consent_clause)).setChecked(true);
        host.findViewById(R.id.tv_confirm_register).performClick();
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

        type(host, R.id.et_sign_affirm_password, "secret1");
        host.findViewById(R.id.tv_confirm_register).performClick();
        // Passes both local checks, so the wrong code reaches the server and comes back as the
        // hint.
        waitForHint(host, R.id.tv_error_hint, "验证码错误");

        // The code is still wrong, yet the hint reports the phone as taken. The taken-phone check
        // therefore comes before the code check.
        type(host, R.id.et_sign_phone_number, "13800000000");
        host.findViewById(R.id.tv_confirm_register).performClick();
        waitForHint(host, R.id.tv_error_hint, "该手机号已注册");
        assertFalse(server.accounts.users.containsKey("13600000002"));
        assertFalse(host.isFinishing());
    }

    @Test
    public void logInKeepsTheTokenAndThePhone() throws Exception {
        ReplacFragmentActivity host = WkTestSupport.open(101, null);
        type(host, R.id.et_account_number, "13800000000");
        type(host, R.id.et_login_password, "123456");
        host.findViewById(R.id.tv_confirm_login).performClick();

        WkTestSupport.waitFor("the login token", () -> !PrefUtil.getString("login_token", "").isEmpty());
        assertEquals("13800000000", server.accounts.user(PrefUtil.getString("login_token", "")).telephone);
        assertEquals("13800000000", PrefUtil.getString("user_phone_num", ""));
        assertTrue(host.isFinishing());
    }

    @Test
    public void logInShowsTheServersRefusalAndRefusesEmptyFieldsOrASecondLogin() throws Exception {
        ReplacFragmentActivity host = WkTestSupport.open(101, null);
        // With both fields empty, login is refused locally with a toast.
        host.findViewById(R.id.tv_confirm_login).performClick();
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(host, R.id.et_account_number, "13800000000");
        type(host, R.id.et_login_password, "wrong");
        host.findViewById(R.id.tv_confirm_login).performClick();
        waitForHint(host, R.id.tv_error_hint, "手机号或密码错误");
        // A refused login stores no token, so the "" default comes back.
        assertEquals("", PrefUtil.getString("login_token", ""));

        PrefUtil.putString("user_phone_num", "13800000000");
        // Stores a valid token and phone to look already logged in. The hint is asserted without
        // waiting, so this refusal is also decided locally.
        PrefUtil.putString("login_token", server.accounts.issueToken("13800000000"));
        host.findViewById(R.id.tv_confirm_login).performClick();
        assertEquals("用户已经登录", text(host, R.id.tv_error_hint));

        host.findViewById(R.id.tv_register_button).performClick();
        // The register link starts a host with position 102 and closes the login screen.
        assertEquals(102, shadowOf(host).getNextStartedActivity().getIntExtra("postion", 0));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeThenTheAppLogsInWithTheNewOne() throws Exception {
        AccountRoutes.User user = newUser(server, "13600000003");

        ReplacFragmentActivity login = WkTestSupport.open(101, null);
        login.findViewById(R.id.tv_forget_password).performClick();
        ReplacFragmentActivity first = open(shadowOf(login).getNextStartedActivity());
        type(first, R.id.et_forget_password_phone_number, user.telephone);
        // sendCode runs before setText because arguments are evaluated first. The field therefore
        // receives the code the server issued.
        type(first, R.id.et_forget_password_verification_code,
                sendCode(first, R.id.tv_forget_get_verification_code, user.telephone));
        first.findViewById(R.id.tv_forget_password_next).performClick();
        // The first step finishes only after the server accepts the code.
        WkTestSupport.waitFor("the second step", first::isFinishing);

        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(109, next.getIntExtra("postion", 0));
        ReplacFragmentActivity second = open(next);
        type(second, R.id.et_forget_password_two_password, "newpass");
        type(second, R.id.et_forget_password_two_affirm_password, "newpass");
        second.findViewById(R.id.tv_forget_password_two_confirm).performClick();

        // After the reset, the app logs in with the new password, and the stored token must belong
        // to this user.
        WkTestSupport.waitFor("the login token", () -> !PrefUtil.getString("login_token", "").isEmpty());
        assertEquals(user.telephone, server.accounts.user(PrefUtil.getString("login_token", "")).telephone);
        assertTrue(second.isFinishing());
    }

    @Test
    public void forgottenPasswordRefusals() throws Exception {
        ReplacFragmentActivity first = WkTestSupport.open(108, null);
        type(first, R.id.et_forget_password_phone_number, "13611112222");
        first.findViewById(R.id.tv_forget_get_verification_code).performClick();
        // Asking for a code for a phone the server does not know is refused in the hint.
        waitForHint(first, R.id.tv_forgot_error_hint, "该手机号未注册");

        type(first, R.id.et_forget_password_phone_number, "13800000000");
        String code = sendCode(first, R.id.tv_forget_get_verification_code, "13800000000");
        type(first, R.id.et_forget_password_verification_code, code.equals("111111") ? "222222" : "111111");
        first.findViewById(R.id.tv_forget_password_next).performClick();
        waitForHint(first, R.id.tv_forgot_error_hint, "验证码错误");
        assertFalse(first.isFinishing());

        // Opened directly with 109, so the second step runs without a code verified in the first
        // step.
        ReplacFragmentActivity second = WkTestSupport.open(109, null);
        type(second, R.id.et_forget_password_two_password, "a1");
        type(second, R.id.et_forget_password_two_affirm_password, "a2");
        second.findViewById(R.id.tv_forget_password_two_confirm).performClick();
        // A mismatch is caught locally, with a toast and no request.
        assertEquals("两次密码不同!", ShadowToast.getTextOfLatestToast());

        // A reset without a verified code is refused, and the screen closes.
        type(second, R.id.et_forget_password_two_affirm_password, "a1");
        second.findViewById(R.id.tv_forget_password_two_confirm).performClick();
        WkTestSupport.waitFor("the screen to close", second::isFinishing);
        // The expected text ends with a space, and assertEquals compares it exactly.
        assertEquals("操作失误,请重试 ", ShadowToast.getTextOfLatestToast());
    }
}
