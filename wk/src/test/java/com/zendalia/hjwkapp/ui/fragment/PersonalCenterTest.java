/*
 * Robolectric tests for the personal center tab of MainActivity and the profile page it opens, run
 * against the stub server. Each test resets the fragment cache, and either stays logged out or
 * plants a token and phone number in PrefUtil the way a finished login does. It then selects the
 * tab and clicks views, reading the "postion" extra of each started intent to see which page a
 * click leads to. User records are shared objects held by the stub server, so a test sees profile
 * changes the app sends by reading their fields.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.ui.activity.MainActivity;
import com.zendalia.hjwkapp.ui.factory.FragmentFactory;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** The personal center tab, and the profile page it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    private StubServer server;
    private MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = WkTestSupport.server();
        // Resets the static fragment cache so the MainActivity built in this test creates its
        // fragments again instead of reusing ones left by an earlier test in the same process.
        FragmentFactory.fragments = null;
    }

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_fore)).setChecked(true);
        // Draining the main looper runs the work posted by checking the radio button, so the
        // center's views are laid out and shown before any assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a new account (password 123456) in, as a finished login leaves it. */
    private AccountRoutes.User logIn(String phone, String nickname, String signature) {
        // The user object is the stub server's own record, so writing nickname and signature here
        // changes what the server answers when the center asks for the profile.
        AccountRoutes.User user = AccountTest.newUser(server, phone);
        user.username = nickname;
        user.sign_nature = signature;
        // A token issued by the stub server for this phone makes the app see a logged-in account
        // without going through the login page.
        PrefUtil.putString("login_token", server.accounts.issueToken(phone));
        PrefUtil.putString("user_phone_num", phone);
        return user;
    }

    private int opens(int id) {
        main.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reads only
        // what this click started; the "postion" extra says which page it was.
        return shadowOf(main).getNextStartedActivity().getIntExtra("postion", 0);
    }

    @Test
    public void loggedOutTheCenterAsksForALoginBeforeScoreGiftsAndProfile() throws Exception {
        openTab();
        // With no token stored, the before-login block is visible and the after-login block is
        // hidden.
        assertTrue(main.findViewById(R.id.rl_before_login).isShown());
        assertFalse(main.findViewById(R.id.rl_after_login).isShown());
        // Every protected entry (login text, score, gifts, head icon) leads to position 101, while
        // collect (106) and the title's collect icon (103) open without a login.
        assertEquals(101, opens(R.id.tv_login));
        assertEquals(101, opens(R.id.ll_my_score));
        assertEquals(101, opens(R.id.ll_indent_gift));
        assertEquals(101, opens(R.id.iv_head_icon));
        assertEquals(106, opens(R.id.ll_my_collect));
        assertEquals(103, opens(R.id.iv_com_title_collect));

        // Logging in on the page it opens turns the center to the user's profile.
        main.findViewById(R.id.tv_login).performClick();
        // AccountTest.open turns the intent that the login click started into a running page, so
        // the test can type into its fields.
        ReplacFragmentActivity login = AccountTest.open(shadowOf(main).getNextStartedActivity());
        AccountTest.type(login, R.id.et_account_number, "13800000000");
        AccountTest.type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.tv_confirm_login).performClick();
        // waitFor polls until the condition holds, because the login request and the profile
        // refresh finish asynchronously. The nickname is the one the stub server holds for
        // 13800000000.
        WkTestSupport.waitFor("the logged-in center", () -> WkTestSupport.text(main, R.id.tv_user_nickname).equals("测试玩家"));
        assertFalse(main.findViewById(R.id.rl_before_login).isShown());
    }

    @Test
    public void loggedInTheCenterShowsTheServersProfileAndOpensTheUserPages() throws Exception {
        logIn("13600000004", "小明", "爱玩游戏");
        openTab();
        assertTrue(main.findViewById(R.id.rl_after_login).isShown());
        // The nickname arrives from the server after the tab opens, so the test waits for it
        // rather than asserting at once.
        WkTestSupport.waitFor("the server's nickname", () -> WkTestSupport.text(main, R.id.tv_user_nickname).equals("小明"));
        assertEquals("爱玩游戏", WkTestSupport.text(main, R.id.tv_personage_explain));
        // The fetched nickname is also cached in preferences under "user_nickname".
        assertEquals("小明", PrefUtil.getString("user_nickname", ""));

        // Once logged in, the same entries lead to their own pages (score 105, gifts 107) instead
        // of the login page at 101.
        assertEquals(105, opens(R.id.ll_my_score));
        assertEquals(107, opens(R.id.ll_indent_gift));
        assertEquals(106, opens(R.id.ll_my_collect));
        assertEquals(104, opens(R.id.rl_after_login));
    }

    @Test
    public void theProfileChangesNicknameSignatureAndHeadImageThenLogsOut() throws Exception {
        AccountRoutes.User user = logIn("13600000005", "", "");
        openTab();
        main.findViewById(R.id.iv_head_icon).performClick();
        // The head icon starts the profile for a result, so its intent is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent profile = shadowOf(main).getNextStartedActivityForResult().intent;
        // The profile gets its own controller so the test can later pause, stop and destroy it,
        // which is how leaving the page is simulated.
        ActivityController<ReplacFragmentActivity> controller =
                Robolectric.buildActivity(ReplacFragmentActivity.class, profile).setup();
        ReplacFragmentActivity host = controller.get();

        host.findViewById(R.id.rl_setting_nick_name).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_setting_nickname)).setText("新昵称");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_builder_button1).performClick();
        // user is the server's record, so this wait ends only once the rename request has reached
        // the stub server.
        WkTestSupport.waitFor("the nickname on the server", () -> "新昵称".equals(user.username));
        WkTestSupport.waitFor("the nickname shown", () -> WkTestSupport.text(host, R.id.tv_setting_nick_name).equals("新昵称"));

        host.findViewById(R.id.rl_setting_signature).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_setting_nickname)).setText("新签名");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_builder_button1).performClick();
        WkTestSupport.waitFor("the signature on the server", () -> "新签名".equals(user.sign_nature));
        WkTestSupport.waitFor("the signature kept", () -> PrefUtil.getString("user_signature", "").equals("新签名"));

        host.findViewById(R.id.tv_change_head_icon).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // receiveResult delivers the picked image to the profile as if the gallery had returned it
        // with RESULT_OK.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // The chosen image's URI string is stored in preferences under "system_image_url".
        assertEquals(image.toString(), PrefUtil.getString("system_image_url", ""));
        assertEquals("设置成功!", ShadowToast.getTextOfLatestToast());

        // Leaving the profile refreshes the center's nickname and signature.
        controller.pause().stop().destroy();
        // Draining the looper after the profile is destroyed lets the center apply its refresh
        // before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新昵称", WkTestSupport.text(main, R.id.tv_user_nickname));
        assertEquals("新签名", WkTestSupport.text(main, R.id.tv_personage_explain));

        main.findViewById(R.id.rl_after_login).performClick();
        ReplacFragmentActivity again = AccountTest.open(shadowOf(main).getNextStartedActivityForResult().intent);
        // Logging out finishes the profile, empties the stored token, and switches the center back
        // to the logged-out block.
        again.findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals("", PrefUtil.getString("login_token", ""));
        assertTrue(main.findViewById(R.id.rl_before_login).isShown());
        assertFalse(main.findViewById(R.id.rl_after_login).isShown());
    }
}
