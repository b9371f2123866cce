/*
 * Robolectric tests that start MainActivity against the stub server from WkTestSupport and check
 * the home tab: its banners, game row, buttons, paged news list, pull-to-refresh and the daily
 * sign-in offer. Each test calls open() first, which builds the activity, takes fragment 0 from
 * FragmentFactory and waits until the news list has rows. The helpers then read views from that
 * fragment and the intents it starts. Tests that change the stub server's content, such as added
 * articles or cleared flags, undo the change in a finally block so later tests see the same data.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.mode.CmsItemInfo;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AccountRoutes;
import stubserver.ContentRoutes;
import stubserver.StubServer;

/** The home tab on a tall screen, so that its four rows and the news footer are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeFragmentTest {

    private StubServer server;
    /**
     * Kept so the sign-in test can pause and resume the activity as if returning from the login
     * page.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeFragment home;

    @Before
    public void start() throws Exception {
        server = WkTestSupport.server();
        // Static fields live as long as the JVM, so state that FragmentFactory and HomeFragment
        // keep from a previous test is reset here before each one.
        FragmentFactory.fragments = null;
        HomeFragment.isClickSign = false;
        PrefUtil.putLong("lastrequestupdata", System.currentTimeMillis()); // today's update check is done
        PrefUtil.putLong("is_day_sign", System.currentTimeMillis()); // today's sign-in offer was made
    }

    private void open() throws InterruptedException {
        // setup() drives the activity through create, start and resume, so the home fragment's
        // views exist once it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        home = (HomeFragment) FragmentFactory.getFragment(0);
        // Loading is asynchronous, so the wait polls until the news list both exists and has rows.
        WkTestSupport.waitFor("the home page", () -> news() != null && news().getCount() > 0);
    }

    /** Row 3: the recommended items, then the news. */
    private ListView news() {
        // Returns null until the fragment's list is inflated, which lets the wait in open() poll
        // before the layout exists.
        return home.listView == null ? null : (ListView) home.listView.findViewById(R.id.lv_home_recomd_list);
    }

    private String title(int row) {
        // getView with a null convertView builds a fresh row, so this reads titles of rows that
        // are not on screen.
        return ((TextView) news().getAdapter().getView(row, null, news()).findViewById(R.id.tv_home_recom_title))
                .getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(int id) {
        // The caller's target type decides V; a wrong type fails with ClassCastException at the
        // assignment.
        return (V) home.getView().findViewById(id);
    }

    private Intent next() {
        // Each call takes the next recorded launch and removes it, so tests call this once per tap
        // and get null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock, running tasks posted with delays up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void scrollToEnd() {
        ListView list = home.listView;
        // Puts the last row 20 pixels above the list's bottom edge, so the footer is on screen.
        list.setSelectionFromTop(list.getCount() - 1, list.getHeight() - 20);
        idle(100);
        // A selection made in code reports no scroll state, so the fragment's listener is told
        // directly that scrolling has stopped.
        home.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void theHomeShowsBannersGamesButtonsAndNewsPagesOnUntilNoneAndRefreshes() throws Exception {
        open();
        // An adapter count of Integer.MAX_VALUE lets the banner pager keep paging in one
        // direction.
        assertEquals(Integer.MAX_VALUE, ((ViewPager) find(R.id.banner_pv)).getAdapter().getCount());
        assertEquals("four of the six recommended games, then more", 5,
                ((RecyclerView) find(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("12", ((TextView) find(R.id.tv_home_gift_count)).getText().toString());
        assertEquals("5 recommended items, then 5 news", 10, news().getCount());
        assertEquals("recommended in the order of their position", "烈焰传奇新手入门全攻略", title(0));

        // The first load shows 5 recommended rows and 5 news rows. Each scroll adds a page of 5
        // news: 10 → 15 → 20, and the last page has only 3 of the 18 news, giving 23.
        for (int shown : new int[] {15, 20, 23}) { // 12 articles and 6 galleries in pages of 5
            scrollToEnd();
            WkTestSupport.waitFor("news up to " + shown, () -> news().getCount() == shown);
            idle(1000);
        }
        // One more scroll past the last page must leave the count at 23 and switch the footer
        // text.
        scrollToEnd();
        idle(1000);
        assertEquals("没有更多了", home.moreText.getText().toString());
        assertEquals(23, news().getCount());

        // The check at row 5 below expects this article as the first news row after the 5
        // recommended ones.
        ContentRoutes.Article fresh = new ContentRoutes.Article();
        fresh.id = 99;
        fresh.title = "刷新后的资讯";
        fresh.mtime = 1900000000L;
        server.content.articles.add(fresh);
        try {
            // The list goes back to its top so that the downward drag is handled as a
            // pull-to-refresh.
            home.listView.setSelection(0);
            idle(100);
            drag(home.refreshLayout, 10, 600);
            WkTestSupport.waitFor("the first page again", () -> !home.refreshLayout.isRefreshing()
                    && news().getCount() == 10 && "刷新后的资讯".equals(title(5)));
            // A refresh starts paging over again from page 1.
            assertEquals(1, home.page);
        } finally {
            server.content.articles.remove(fresh);
        }
    }

    @Test
    public void withNoRecommendedNorInstalledGamesTheHomeAsksOnceMoreAndStops() throws Exception {
        // Every recommended game is noted and unflagged, so the home page gets no recommended
        // games.
        List<ContentRoutes.Game> recommended = new ArrayList<>();
        for (ContentRoutes.Game game : server.content.games) {
            if (game.is_rec == 1) {
                recommended.add(game);
                game.is_rec = 0;
            }
        }
        try {
            open();
            Object shown;
            int rounds = 0;
            // Each round gives the background load 300 ms of real time and the main looper 100 ms.
            // The loop ends once a round passes without the homepage object being replaced, and it
            // fails if that has not happened by the tenth round.
            do {
                shown = home.homepage;
                Thread.sleep(300);
                idle(100);
                assertTrue("still asking", ++rounds < 10);
            } while (shown != home.homepage);
        } finally {
            // Restores the flag only on the games that had it.
            recommended.forEach(game -> game.is_rec = 1);
        }
    }

    /** A finger put down at fromY and lifted at toY. */
    private static void drag(View view, float fromY, float toY) {
        WkTestSupport.drag(view, fromY, toY);
        // 500 ms of looper time lets the gesture's release be handled before the caller checks the
        // result.
        idle(500);
    }

    private Intent tapBanner(int banner) {
        ((ViewPager) find(R.id.banner_pv)).setCurrentItem(banner, false);
        home.bannerHolder.onClick(find(R.id.banner_pv));
        return next();
    }

    private static HjSaveArticleInfo detail(Intent intent) {
        // Checks the target screen first, so a wrong launch fails here rather than at a missing
        // extra.
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return (HjSaveArticleInfo) intent.getSerializableExtra(DetailActivity.EXTRA_INFO);
    }

    private Intent tapRow(int row) {
        // The list passes row as both position and id; no row view is needed for the click.
        news().performItemClick(null, row, row);
        return next();
    }

    @Test
    public void bannersGamesAndNewsOpenTheirScreens() throws Exception {
        open();
        HjSaveArticleInfo article = detail(tapBanner(0));
        assertEquals("7", article.getId());
        assertEquals(0, article.getType());
        HjSaveArticleInfo video = detail(tapBanner(1));
        assertEquals("1", video.getId());
        assertEquals(1, video.getType());
        Intent gift = tapBanner(2);
        assertEquals(117, gift.getIntExtra("postion", -1));
        assertEquals("1", ((GameSubjectInfo.GiftInfo) gift.getSerializableExtra("117")).gift_id);
        HjSaveArticleInfo link = detail(tapBanner(3));
        assertEquals("1", link.getIs_url());
        // The token in the link is empty because no one is logged in during this test.
        assertEquals(server.baseUrl() + "/box/lottery?token=", link.getArticle_url());

        RecyclerView games = find(R.id.recycler_view);
        games.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent zone = next();
        assertEquals(1, zone.getIntExtra("postion", -1));
        assertEquals("101", ((HjItemInfo) zone.getSerializableExtra("1")).game_id);
        // Cell 4 follows the four games, which makes it the "more" cell.
        games.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("the more cell adds the other two games", 7, games.getAdapter().getItemCount());

        assertEquals("the fourth recommended item is a video", 1, detail(tapRow(3)).getType());
        // Rows from 5 on are news. Galleries open a ReplacFragmentActivity page with the id under
        // key "2", and the other rows open DetailActivity.
        for (int row = 5; row < news().getCount(); row++) {
            CmsItemInfo item = (CmsItemInfo) news().getAdapter().getItem(row);
            Intent opened = tapRow(row);
            if ("gallery".equals(item.module_type)) {
                assertEquals(2, opened.getIntExtra("postion", -1));
                assertEquals(item.detail_id, opened.getStringExtra("2"));
            } else {
                assertEquals(item.detail_id, detail(opened).getId());
                assertEquals(0, detail(opened).getType());
                assertEquals("its first picture goes along", item.thumb_image_list.get(0), detail(opened).image_url);
            }
        }

        // New banners replace the shown ones.
        ArrayList<HjItemInfo> banners = new ArrayList<>();
        for (String title : new String[] {"新横幅一", "新横幅二"}) {
            HjItemInfo banner = new HjItemInfo();
            banner.title = title;
            banners.add(banner);
        }
        // After setData every page the pager has laid out must show one of the new titles.
        home.bannerHolder.setData(banners);
        ViewPager pager = find(R.id.banner_pv);
        for (int i = 0; i < pager.getChildCount(); i++) {
            assertTrue(WkTestSupport.text(pager.getChildAt(i), R.id.tv_home_banner_title).startsWith("新横幅"));
        }
    }

    @Test
    public void theButtonsAndTheTitleBarOpenTheirScreens() throws Exception {
        open();
        int[] buttons = {R.id.rl_home_gift, R.id.rl_home_shop, R.id.rl_home_game, R.id.iv_home_button_4,
                R.id.iv_home_button_5, R.id.title_bar_primary, R.id.title_bar_secondary};
        // Each position is the page that the button at the same index in buttons must open.
        int[] positions = {112, 113, 115, 4, 3, 118, 118};
        for (int i = 0; i < buttons.length; i++) {
            find(buttons[i]).performClick();
            Intent intent = next();
            assertEquals(ReplacFragmentActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(positions[i], intent.getIntExtra("postion", -1));
        }
        idle(1500);
        assertEquals("the gift count goes once the gift center was opened", View.GONE,
                find(R.id.tv_home_gift_count).getVisibility());
    }

    @Test
    public void theDaysFirstLoadOffersSignInWhichNeedsALoginAndPaysOncePerDay() throws Exception {
        AccountRoutes.User user = server.accounts.users.get("13800000000");
        // Without a sign date the account can be paid for signing in today. The score is noted so
        // the payments can be checked.
        user.signed_on = null;
        int score = user.score;
        // Zero makes the day's sign-in offer due again, so open() shows the dialog.
        PrefUtil.putLong("is_day_sign", 0);
        open();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.sign_tv).performClick();
        assertFalse(offer.isShowing());
        assertEquals("logged out: the login page", 101, next().getIntExtra("postion", -1));

        // A token is issued straight from the stub accounts, standing for a login finished on the
        // login page.
        PrefUtil.putString("login_token", server.accounts.issueToken("13800000000"));
        controller.pause().resume(); // back from the login page
        WkTestSupport.waitFor("the sign-in", () -> "签到成功,获得积分 + 10".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(score + 10, user.score);
        TextView bottom = find(R.id.tv_botm);
        WkTestSupport.waitFor("the signed bar", () -> "今日已签到,明天再来领积分".equals(bottom.getText().toString()));
        find(R.id.ll_home_bottom).performClick();
        assertEquals("signed: the score page", 105, next().getIntExtra("postion", -1));

        PrefUtil.putLong("is_day_sign", 0);
        // The broadcast extra 3 brings the offer back on the same day. The server refuses the
        // second sign-in, and the toast below expects that refusal.
        activity.sendBroadcast(new Intent(HomeFragment.ACTION_NAME).putExtra(HomeFragment.ACTION_NAME, 3));
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.sign_tv).performClick();
        WkTestSupport.waitFor("the refusal", () -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a second sign-in the same day pays nothing", score + 10, user.score);

        // The extra 2 reports a share, which pays 10 on top of the sign-in's 10.
        activity.sendBroadcast(new Intent(HomeFragment.ACTION_NAME).putExtra(HomeFragment.ACTION_NAME, 2));
        WkTestSupport.waitFor("the share score", () -> "分享成功,获得积分 + 10".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(score + 20, user.score);
    }
}
