/*
 * Robolectric tests of the gift center at position 112, a gift's detail and claim at 117, and the
 * my-gifts and my-orders pager at 107, using StoreTest's helpers to log in and read views. What
 * the server reports is set up by adding claims to server.store.claims or removing a gift from
 * server.store.gifts, and a removed gift is put back in finally. Claims are matched by telephone,
 * and each test logs in with its own number, so claims made in one test do not appear in another.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static com.zendalia.hjwkapp.WkTestSupport.open;
import static com.zendalia.hjwkapp.ui.fragment.StoreTest.logIn;
import static com.zendalia.hjwkapp.ui.fragment.StoreTest.opened;
import static com.zendalia.hjwkapp.ui.fragment.StoreTest.text;
import static com.zendalia.hjwkapp.ui.fragment.StoreTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StoreRoutes;
import stubserver.StubServer;

/** The gift center, a gift's claim and my gifts and orders (positions 112, 117, 107). */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    /**
     * Set in startServer before each test.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = WkTestSupport.server();
    }

    /**
     * Opens position 117 with a GiftInfo carrying only gift_id, then waits until the gift's
     * explanation has loaded.
     */
    static ReplacFragmentActivity openGift(String giftId) throws Exception {
        GameSubjectInfo.GiftInfo gift = new GameSubjectInfo.GiftInfo();
        gift.gift_id = giftId;
        ReplacFragmentActivity host = open(117, gift);
        WkTestSupport.waitFor("the gift", () -> host.findViewById(R.id.tv_gift_detai_gift_explain) != null
                && text(host, R.id.tv_gift_detai_gift_explain).length() > 0);
        return host;
    }

    @Test
    public void theGiftCenterListsGamesWithGiftsPagesAndOpensAGame() throws Exception {
        ReplacFragmentActivity host = open(112, null);
        ListView list = (ListView) host.findViewById(R.id.lv_gift_center);
        // Ten games plus the footer make 11; the second page adds one game, so 12.
        WkTestSupport.waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        // getChildAt needs the list already laid out; child 0 is the first visible row.
        View first = list.getChildAt(0);
        assertEquals("烈焰传奇", ((TextView) first.findViewById(R.id.tv_gift_center_name)).getText().toString());
        assertEquals("2个礼包", ((TextView) first.findViewById(R.id.tv_gift_center_count)).getText().toString());

        GiftCenterFragment center = (GiftCenterFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        WkTestSupport.scrollToEnd(list, center);
        // page becomes 2 right after the scroll, before the response arrives.
        assertEquals("one page asked for", 2, center.page);
        WkTestSupport.waitFor("the second page", () -> list.getAdapter().getCount() == 12);

        // A game tap opens its game zone: position 1 with game 101's item under the key "1".
        list.performItemClick(first, 0, 0);
        Intent game = opened(host);
        assertEquals(1, game.getIntExtra("postion", 0));
        assertEquals("101", ((HjItemInfo) game.getSerializableExtra("1")).game_id);
        // The refresh action here is a pull-down drag on the refresh layout.
        WkTestSupport.refreshFindingNothing(list, server.store.gifts,
                () -> WkTestSupport.drag(host.findViewById(R.id.rlv_gift_center), 10, 600));
    }

    @Test
    public void aGiftIsClaimedOnceWithItsCodeToCopy() throws Exception {
        logIn("13900000011", 0);
        ReplacFragmentActivity host = openGift("1");
        assertEquals("烈焰传奇新手礼包", text(host, R.id.tv_com_title_title).getText().toString());

        text(host, R.id.tv_gift_detail_exchange_button).performClick();
        // Once claimed, the code block shows and the exchange button is GONE, so it can't be
        // claimed twice from this screen.
        WkTestSupport.waitFor("the code", () -> host.findViewById(R.id.ll_gift_cdkey_layout).isShown());
        String code = text(host, R.id.tv_gift_cdkey_code).getText().toString();
        assertTrue(code, code.startsWith("LYXS-7K2M-"));
        assertEquals(View.GONE, host.findViewById(R.id.tv_gift_detail_exchange_button).getVisibility());
        // Copy puts the same code on the system clipboard.
        text(host, R.id.tv_gift_copy_button).performClick();
        assertEquals(code, ((ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // A failed exchange gives the button back for another try.
        ReplacFragmentActivity failing = openGift("2");
        StoreRoutes.Gift gift = server.store.gift("2");
        // With gift 2 removed from the server the exchange fails; finally adds it back.
        server.store.gifts.remove(gift);
        try {
            text(failing, R.id.tv_gift_detail_exchange_button).performClick();
            WkTestSupport.waitFor("the failure", () -> "网络异常,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("领取", text(failing, R.id.tv_gift_detail_exchange_button).getText().toString());
            assertTrue(failing.findViewById(R.id.tv_gift_detail_exchange_button).isEnabled());
        } finally {
            server.store.gifts.add(gift);
        }
    }

    @Test
    public void aSecondClaimAnExhaustedGiftAndALoggedOutUserGetTheirAnswers() throws Exception {
        ReplacFragmentActivity loggedOut = openGift("3");
        // Logged out, the exchange button starts position 101 instead of claiming.
        text(loggedOut, R.id.tv_gift_detail_exchange_button).performClick();
        assertEquals(101, opened(loggedOut).getIntExtra("postion", 0));

        logIn("13900000012", 0);
        // A claim already on the server for this number makes the page show the gift as claimed,
        // with that claim's code.
        StoreRoutes.Claim claim = new StoreRoutes.Claim();
        claim.telephone = "13900000012";
        claim.gift = server.store.gift("3");
        claim.gift_code = "XCKF-HAD-IT";
        server.store.claims.add(claim);
        ReplacFragmentActivity again = openGift("3");
        waitForText(again, R.id.tv_gift_detail_exchange_button, "已领取");
        assertEquals("XCKF-HAD-IT", text(again, R.id.tv_gift_cdkey_code).getText().toString());
        // Tapping the claimed button again only opens a dialog.
        text(again, R.id.tv_gift_detail_exchange_button).performClick();
        DialogBuilder dialog = DialogBuilder.getInstance(again);
        WkTestSupport.waitFor("the dialog", dialog::isShowing);
        assertEquals("亲!已经领取过该礼包了哦!",
                ((TextView) dialog.findViewById(R.id.dialog_builder_message)).getText().toString());

        // Gift 11 has run out: the button shows that and is disabled.
        ReplacFragmentActivity exhausted = openGift("11");
        waitForText(exhausted, R.id.tv_gift_detail_exchange_button, "已抢光");
        assertFalse(exhausted.findViewById(R.id.tv_gift_detail_exchange_button).isEnabled());
    }

    /** The list of a page of my gifts: 0 gifts, 1 orders. */
    static View page(ReplacFragmentActivity host, int type) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
        // index, so index 0 is the gifts page and 1 the orders page.
        return host.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_indent_gift + ":" + type).getView();
    }

    @Test
    public void myGiftsAndMyOrdersListWhatTheUserGotOrSayThereIsNone() throws Exception {
        logIn("13900000013", 0);
        // A fresh number with no claims: both pages show their none layouts.
        ReplacFragmentActivity empty = open(107, null);
        WkTestSupport.waitFor("the empty pages", () -> page(empty, 0).findViewById(R.id.ll_my_indent_gift_none).isShown()
                && page(empty, 1).findViewById(R.id.ll_my_indent_gift_none).isShown());
        assertEquals("暂无礼包", ((TextView) page(empty, 0).findViewById(R.id.tv_my_indent_gift_none)).getText().toString());
        assertEquals("暂无订单", ((TextView) page(empty, 1).findViewById(R.id.tv_my_indent_gift_none)).getText().toString());

        // One claim each for gifts 8 and 10 gives both lists 2 rows.
        for (String giftId : new String[] {"8", "10"}) {
            StoreRoutes.Claim claim = new StoreRoutes.Claim();
            claim.telephone = "13900000013";
            claim.gift = server.store.gift(giftId);
            claim.gift_code = "CODE-" + giftId;
            server.store.claims.add(claim);
        }
        ReplacFragmentActivity host = open(107, null);
        WkTestSupport.waitFor("both lists", () -> ((ListView) page(host, 0).findViewById(R.id.indent_gift_list_view)).getCount() == 2
                && ((ListView) page(host, 1).findViewById(R.id.indent_gift_list_view)).getCount() == 2);
        ListView gifts = (ListView) page(host, 0).findViewById(R.id.indent_gift_list_view);
        ListView orders = (ListView) page(host, 1).findViewById(R.id.indent_gift_list_view);
        assertEquals("糖果消消看道具礼包", ((TextView) gifts.getChildAt(0).findViewById(R.id.tv_indent_gift_title)).getText().toString());
        assertEquals("兑换码：CODE-10", ((TextView) orders.getAdapter().getView(0, null, orders)
                .findViewById(R.id.tv_indent_gift_code)).getText().toString());
        // Child 1 of the tab strip is the second tab's title.
        assertEquals("我的订单", ((TextView) ((android.view.ViewGroup) host.findViewById(R.id.pt_indent_gift)).getChildAt(1)).getText().toString());

        // Eleven gifts: a fling at the end of the list asks for the second page once.
        for (int i = 0; i < 10; i++) {
            StoreRoutes.Claim claim = new StoreRoutes.Claim();
            claim.telephone = "13900000013";
            claim.gift = server.store.gift("8");
            claim.gift_code = "MORE-" + i;
            server.store.claims.add(claim);
        }
        ReplacFragmentActivity more = open(107, null);
        ListView list = (ListView) page(more, 0).findViewById(R.id.indent_gift_list_view);
        // First page of ten plus the footer.
        WkTestSupport.waitFor("the first page", () -> list.getCount() == 10 + 1);
        MyIndentGiftDetailFragment detail = (MyIndentGiftDetailFragment) more.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_indent_gift + ":0");
        WkTestSupport.scrollToEnd(list, detail);
        // The private pageNo field is read by reflection and must be 2 after one scroll.
        assertEquals("one page asked for", 2, (int) ReflectionHelpers.getField(detail, "pageNo"));
        WkTestSupport.waitFor("the second page", () -> list.getCount() == 11 + 1);
    }
}
