/*
 * Robolectric tests for the score page, the score store, a good's exchange page, and the pay page,
 * run against the stub server. Static helpers log in by putting a user with a chosen score
 * straight into the server and storing its token. They also open a good by passing a
 * StoreInfo.GoodInfo to position 114, and read views and the DialogBuilder dialog of a host.
 * Server records are shared objects, so tests check scores, codes and claims by reading them after
 * a request and can change them between steps to stage races.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static com.zendalia.hjwkapp.WkTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.mode.StoreInfo;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AccountRoutes;
import stubserver.StubServer;

/** My score, the score store, exchanging a good and pay (positions 105, 113, 114, 4). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = WkTestSupport.server();
    }

    /** A new account with the score, logged in as the login page does it. */
    static AccountRoutes.User logIn(String phone, int score) throws Exception {
        // Unlike the profile tests, the user is built here and put into the server's map directly,
        // so only telephone and score are set.
        StubServer server = WkTestSupport.server();
        AccountRoutes.User user = new AccountRoutes.User();
        user.telephone = phone;
        user.score = score;
        server.accounts.users.put(phone, user);
        PrefUtil.putString("login_token", server.accounts.issueToken(phone));
        PrefUtil.putString("user_phone_num", phone);
        return user;
    }

    static TextView text(ReplacFragmentActivity host, int id) {
        return (TextView) host.findViewById(id);
    }

    static void waitForText(ReplacFragmentActivity host, int id, String expected) throws Exception {
        // The view may not exist yet while the page loads, so the null check comes before the text
        // is read.
        WkTestSupport.waitFor(expected, () -> host.findViewById(id) != null
                && text(host, id).getText().toString().equals(expected));
    }

    /** The screen a click started, or null. */
    static Intent opened(ReplacFragmentActivity host) {
        // Returns the next intent from Robolectric's queue and removes it, so each call sees only
        // what happened since the last one.
        return shadowOf(host).getNextStartedActivity();
    }

    static ReplacFragmentActivity openGood(int giftId, String title) throws Exception {
        // Only gift_id and title are filled; the page loads the rest from the server by id.
        StoreInfo.GoodInfo good = new StoreInfo.GoodInfo();
        good.gift_id = giftId;
        good.title = title;
        ReplacFragmentActivity host = open(114, good);
        // The needed-score label becomes visible once the good's details have arrived, so later
        // steps can click exchange.
        WkTestSupport.waitFor("the good", () -> host.findViewById(R.id.tv_exchange_need_score) != null
                && text(host, R.id.tv_exchange_need_score).isShown());
        return host;
    }

    static void exchange(ReplacFragmentActivity host) {
        text(host, R.id.tv_exchange_button).performClick();
    }

    static DialogBuilder dialog(ReplacFragmentActivity host) {
        return DialogBuilder.getInstance(host);
    }

    static String dialogMessage(ReplacFragmentActivity host) {
        return ((TextView) dialog(host).findViewById(R.id.dialog_builder_message)).getText().toString();
    }

    @Test
    public void myScoreShowsTheScoreAndOpensTheStore() throws Exception {
        logIn("13900000001", 321);
        ReplacFragmentActivity host = open(105, null);
        // The score page shows the server's score for the logged-in user.
        waitForText(host, R.id.tv_my_score, "321");

        text(host, R.id.tv_go_store).performClick();
        assertEquals(113, opened(host).getIntExtra("postion", 0));
        // Going to the store starts position 113 and finishes the score page.
        assertTrue(host.isFinishing());
    }

    @Test
    public void theStoreListsGoodsWithTheScoreRefreshesPagesAndOpensAGood() throws Exception {
        AccountRoutes.User user = logIn("13900000002", 400);
        ActivityController<ReplacFragmentActivity> controller = WkTestSupport.host(113, null);
        ReplacFragmentActivity host = controller.get();
        ListView list = (ListView) host.findViewById(R.id.lv_shop);
        // The first page fills the adapter with 11 rows.
        WkTestSupport.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        assertEquals("积分商城", text(host, R.id.tv_com_title_title).getText().toString());
        // Only the first row shows the user's score; later rows hide that view.
        assertEquals("我的积分：400", ((TextView) list.getChildAt(0).findViewById(R.id.tv_store_score)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_store_score).getVisibility());

        // the footer row comes into sight: the next page is added
        StoreFragment store = (StoreFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        WkTestSupport.scrollToEnd(list, store);
        // The page field reads 2 after one scroll, so exactly one more page was asked for.
        assertEquals("one page asked for", 2, (int) ReflectionHelpers.getField(store, "page"));
        WkTestSupport.waitFor("the second page", () -> list.getAdapter().getCount() == 12);

        // back from a good's page: the list starts again at the first page
        controller.pause().resume();
        WkTestSupport.waitFor("the first page again", () -> list.getAdapter().getCount() == 11);

        // a refresh starts again at the first page, with the score as it is now
        user.score = 150;
        store.onRefresh((MaterialRefreshLayout) host.findViewById(R.id.rlv_store));
        // getView(0, null, list) builds a fresh first row from the adapter, so the new score is
        // seen before the on-screen children are rebound.
        WkTestSupport.waitFor("the refreshed page", () -> list.getAdapter().getCount() == 11 && ((TextView) list.getAdapter()
                .getView(0, null, list).findViewById(R.id.tv_store_score)).getText().toString().equals("我的积分：150"));
        // Selecting the top and draining the looper makes the visible first row show the refreshed
        // score too.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的积分：150", ((TextView) list.getChildAt(0).findViewById(R.id.tv_store_score)).getText().toString());

        list.getChildAt(0).performClick();
        Intent detail = opened(host);
        // The first row opens the good page at position 114, with the GoodInfo under the extra key
        // "114".
        assertEquals(114, detail.getIntExtra("postion", 0));
        assertEquals(2, ((StoreInfo.GoodInfo) detail.getSerializableExtra("114")).gift_id);
        // Hands the server's gift list and a refresh action to
        // WkTestSupport.refreshFindingNothing.
        WkTestSupport.refreshFindingNothing(list, server.store.gifts,
                () -> store.onRefresh((MaterialRefreshLayout) host.findViewById(R.id.rlv_store)));
    }

    @Test
    public void anExchangeGivesTheCodeWithACopyButtonAndLowersTheScore() throws Exception {
        AccountRoutes.User user = logIn("13900000003", 500);
        ReplacFragmentActivity host = openGood(5, "龙城传奇行会礼包");
        // The good costs 50, so exchanging it from 500 should leave 450.
        assertEquals("商城价 : 50积分", text(host, R.id.tv_exchange_need_score).getText().toString());

        exchange(host);
        waitForText(host, R.id.tv_exchange_button, "已兑换");
        String code = text(host, R.id.tv_store_cdkey_code).getText().toString();
        // The code is taken from the server's codes for this gift, which begin with LCHH-J9D2-.
        assertTrue(code, code.startsWith("LCHH-J9D2-"));
        assertEquals(450, user.score);
        assertEquals("450", PrefUtil.getString("user_score", ""));
        // The exchange raises the static StoreFragment.refreshScore flag after saving the new
        // score in preferences.
        assertTrue(StoreFragment.refreshScore);

        text(host, R.id.tv_store_copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts exactly the shown code on the system clipboard.
        assertEquals(code, clipboard.getText().toString());

        // coming back to the good: it is had, with its code
        ReplacFragmentActivity again = openGood(5, "龙城传奇行会礼包");
        // Reopening an exchanged good shows 已领取 with the same code, and the button can no longer
        // be clicked.
        waitForText(again, R.id.tv_exchange_button, "已领取");
        assertEquals(code, text(again, R.id.tv_store_cdkey_code).getText().toString());
        assertFalse(text(again, R.id.tv_exchange_button).isClickable());
    }

    @Test
    public void anExchangeLoggedOutOpensLoginAndTooLittleScoreOrSoldOutAnswers() throws Exception {
        // No logIn has been done here, so exchanging leads to the login page at 101.
        ReplacFragmentActivity loggedOut = openGood(7, "战神传奇觉醒礼包");
        exchange(loggedOut);
        assertEquals(101, opened(loggedOut).getIntExtra("postion", 0));

        logIn("13900000004", 10);
        ReplacFragmentActivity poor = openGood(7, "战神传奇觉醒礼包");
        exchange(poor);
        WkTestSupport.waitFor("the dialog", () -> dialog(poor).isShowing());
        // With 10 points, this good is too dear, so the page answers with a dialog instead of a
        // code.
        assertEquals("亲!积分不够了呢!去赚取更多积分吧!", dialogMessage(poor));
        dialog(poor).findViewById(R.id.dialog_builder_button1).performClick();
        // Confirming the dialog closes it and leaves the button on 兑换, ready for another try.
        waitForText(poor, R.id.tv_exchange_button, "兑换");
        assertFalse(dialog(poor).isShowing());

        ReplacFragmentActivity soldOut = openGood(11, "仙途问道限量礼包");
        // Gift 11 has no codes left, so the page shows 已抢光 and disables the button without any
        // click.
        waitForText(soldOut, R.id.tv_exchange_button, "已抢光");
        assertFalse(text(soldOut, R.id.tv_exchange_button).isClickable());

        // the last code goes to someone else between showing the good and exchanging it
        logIn("13900000005", 500);
        ReplacFragmentActivity late = openGood(9, "极速跑酷角色礼包");
        // Emptying the codes after the page has loaded makes the server refuse at exchange time,
        // as if another user took the last one.
        server.store.gift("9").codes.clear();
        exchange(late);
        WkTestSupport.waitFor("the answer", () -> "糟糕,手慢了一步,去看看其他物品吧!".equals(ShadowToast.getTextOfLatestToast()));
        // After that refusal, the button goes back to 兑换.
        waitForText(late, R.id.tv_exchange_button, "兑换");
    }

    @Test
    public void aQqGoodAsksForTheQqNumberFirst() throws Exception {
        AccountRoutes.User user = logIn("13900000006", 500);
        ReplacFragmentActivity host = openGood(14, "QQ会员一个月");
        exchange(host);
        // A QQ good asks for a QQ number in a dialog before sending anything.
        WkTestSupport.waitFor("the QQ dialog", () -> dialog(host).isShowing());
        EditText qq = (EditText) dialog(host).findViewById(R.id.et_exchange_qq);
        View confirm = dialog(host).findViewById(R.id.dialog_builder_button1);
        // 0123 is refused with a toast and the dialog stays open for a new entry.
        qq.setText("0123");
        confirm.performClick();
        assertEquals("请输入正确的QQ号码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog(host).isShowing());

        qq.setText("10001");
        confirm.performClick();
        waitForText(host, R.id.tv_exchange_button, "已兑换");
        assertEquals("兑换并发送成功!", ShadowToast.getTextOfLatestToast());
        // 500 - 300 = 200 points were taken, and the server's last claim carries the QQ number
        // typed.
        assertEquals(300, user.score);
        assertEquals("10001", server.store.claims.get(server.store.claims.size() - 1).qq);
    }

    @Test
    public void payOpensLoginWhenLoggedOutAndOtherwiseTellsThePaymentWasNotMade() throws Exception {
        // Position 4 is the pay page; logged out, its first button leads to the login page at 101.
        ReplacFragmentActivity host = open(4, null);
        text(host, R.id.tv_pay_button1).performClick();
        assertEquals(101, opened(host).getIntExtra("postion", 0));

        logIn("13900000007", 0);
        text(host, R.id.tv_pay_button3).performClick();
        // Logged in, the third button starts no activity and only shows the 未支付 toast.
        assertEquals(null, opened(host));
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
    }
}
