/*
 * Robolectric tests that open screens through the host activity by a numeric position, wait for
 * data from the stub server, and check list paging and refresh, what a row tap starts, a gallery
 * viewer's image counter, the assist-tool grid and a lottery web page that carries the login
 * token. Every test starts with startServer, so WkTestSupport.server() has been called before any
 * host loads data. In the list tests the expected adapter counts are written as items plus one,
 * the extra row being the list's load-more footer.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static com.zendalia.hjwkapp.WkTestSupport.host;
import static com.zendalia.hjwkapp.WkTestSupport.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.hjlegendwordh5game.utils.Config;
import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.ui.factory.FragmentFactory;
import com.zendalia.hjwkapp.util.HttpClient;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


/** Free games, galleries, assist tools and the lottery page, each opened by its position. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPagesTest {

    /**
     * Runs before each test, so the server is reached before any host activity asks it for data.
     */
    @Before
    public void startServer() throws Exception {
        WkTestSupport.server();
    }

    /**
     * Returns whatever fragment fills R.id.fl_main, cast to the type the caller assigns it to; the
     * cast is unchecked, so a wrong type fails only at that assignment.
     */
    private static <T> T page(ReplacFragmentActivity host) {
        return (T) host.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }

    @Test
    public void freeGamesListPageRefreshAndOpenAGameZone() throws Exception {
        // Checks the factory's mapping for position 1, while the page itself is hosted at position
        // 115.
        assertTrue(FragmentFactory.getFragment(1) instanceof FreeGameFragment);
        ReplacFragmentActivity host = host(115, null).get();
        FreeGameFragment page = page(host);
        ListView list = host.findViewById(R.id.lv_free_game);
        // The first page has five games, so the adapter holds 6 rows with the footer.
        WkTestSupport.waitFor("page 1", () -> list.getAdapter().getCount() == 5 + 1);
        assertEquals("免费游戏", ((TextView) host.findViewById(R.id.tv_com_title_title)).getText().toString());

        scrollToEnd(list, page);
        // Each end-of-list scroll asks for one more page: 5, then 10 games.
        WkTestSupport.waitFor("page 2", () -> list.getAdapter().getCount() == 10 + 1);
        scrollToEnd(list, page);
        // The third page brings only 2 more, 12 in all, which makes it the last.
        WkTestSupport.waitFor("page 3, the last", () -> list.getAdapter().getCount() == 12 + 1);
        // At the end of the last page the footer's spinner only flashes for a second.
        scrollToEnd(list, page);
        assertTrue(page.footerProgress.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(page.footerProgress.isShown());
        // The scroll past the last page adds nothing: the count stays 12 + 1.
        assertEquals(12 + 1, list.getAdapter().getCount());

        // The helper gets the list, the server's games collection and the refresh action to run.
        WkTestSupport.refreshFindingNothing(list, WkTestSupport.server().content.games,
                () -> page.onRefresh(host.findViewById(R.id.rlv_free_game)));
        // A plain refresh resets paging to the first page, so the 13 rows drop back to 5 + 1.
        page.onRefresh(host.findViewById(R.id.rlv_free_game));
        WkTestSupport.waitFor("page 1 again", () -> list.getAdapter().getCount() == 5 + 1);

        // Builds the first row straight from the adapter, so the click listeners set in getView
        // are the ones tapped.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        Intent zone = shadowOf(host).getNextStartedActivity();
        // A row tap starts position 1 with the row's HjItemInfo under the key "1"; the first
        // game's id is "101".
        assertEquals(1, zone.getIntExtra("postion", 0));
        assertEquals("101", ((HjItemInfo) zone.getSerializableExtra("1")).game_id);

        // The row's button downloads the game and hands it to the installer.
        TextView action = row.findViewById(R.id.tv_free_game_action);
        assertEquals("下载", action.getText().toString());
        action.performClick();
        // The download finishes asynchronously, so the test polls until the application records a
        // started activity.
        WkTestSupport.waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void galleriesListPageAndOpenAGallery() throws Exception {
        // Galleries live at position 3; the second page adds only one, so six galleries in all.
        ReplacFragmentActivity host = host(3, null).get();
        ListView list = host.findViewById(R.id.lv_gallery);
        WkTestSupport.waitFor("page 1", () -> list.getAdapter().getCount() == 5 + 1);
        scrollToEnd(list, page(host));
        WkTestSupport.waitFor("page 2", () -> list.getAdapter().getCount() == 6 + 1);

        GalleryFragment page = page(host);
        WkTestSupport.refreshFindingNothing(list, WkTestSupport.server().galleries.galleries,
                () -> page.onRefresh(host.findViewById(R.id.rlv_gallery)));
        page.onRefresh(host.findViewById(R.id.rlv_gallery));
        WkTestSupport.waitFor("page 1 again", () -> list.getAdapter().getCount() == 5 + 1);

        // Opening a gallery starts position 2 with its id under the key "2" and the following
        // gallery's id as nextId: "1" and "2" for the first row.
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("postion", 0));
        assertEquals("1", open.getStringExtra("2"));
        assertEquals("2", open.getStringExtra("nextId"));
    }

    @Test
    public void aGallerySwipesThroughItsImagesWithTheCounter() throws Exception {
        // The ad slot is asked for too; the ad SDK serves none and the images show as always.
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREFERENCE_NAME, 0).edit().putInt("initad", 1).commit();
        // Position 2 with a gallery id opens the viewer directly, with the same extras a gallery
        // row sends.
        ReplacFragmentActivity viewer = host(2, "1").get();
        // The counter shows only once the gallery has loaded, so waiting for it to be shown is the
        // ready signal.
        TextView counter = viewer.findViewById(R.id.tv_idea_feedback_btn);
        WkTestSupport.waitFor("the gallery", counter::isShown);
        assertEquals("烈焰传奇冬季新地图", ((TextView) viewer.findViewById(R.id.tv_com_title_title)).getText().toString());
        assertEquals("1/3", counter.getText().toString());
        View desc = viewer.findViewById(R.id.tv_gallery_jieshao);
        ViewPager pager = viewer.findViewById(R.id.vp_gallery_info);
        // On the third of three images the counter reads 3/3 and the description goes INVISIBLE,
        // keeping its space; back on the first it reads 1/3 and shows again.
        pager.setCurrentItem(2);
        assertEquals("3/3", counter.getText().toString());
        assertEquals(View.INVISIBLE, desc.getVisibility());
        pager.setCurrentItem(0);
        assertEquals("1/3", counter.getText().toString());
        assertTrue(desc.isShown());

        pager.getChildAt(0).performClick(); // a tap on an image goes back
        assertTrue(viewer.isFinishing());
        // An empty gallery id makes the viewer finish at once.
        assertTrue(host(2, "").get().isFinishing());
    }

    @Test
    public void assistToolsOfATagShowToolsThenDatabasesAndNoTagCloses() throws Exception {
        // Position 15 with the tag id "101" fills the grid with four tools.
        ReplacFragmentActivity host = host(15, "101").get();
        GridView grid = host.findViewById(R.id.gv_assist);
        WkTestSupport.waitFor("the tools", () -> grid.getAdapter().getCount() == 4);
        assertEquals("装备模拟器", ((HjItemInfo) grid.getAdapter().getItem(0)).title);
        assertEquals("活动资讯", ((HjItemInfo) grid.getAdapter().getItem(3)).title);
        assertEquals("辅助工具", ((TextView) host.findViewById(R.id.tv_com_title_title)).getText().toString());

        // Without a tag the page finishes straight away.
        assertTrue(host(15, null).get().isFinishing());
    }

    @Test
    public void theLotteryPageLoadsWithTheTokenAndItsBridgeOpensLogin() throws Exception {
        // The stub server issues a token for a phone number; stored as login_token, it must appear
        // in the lottery URL.
        String token = WkTestSupport.server().accounts.issueToken("13800000000");
        PrefUtil.putString("login_token", token);
        ActivityController<ReplacFragmentActivity> controller = host(116, null);
        ReplacFragmentActivity host = controller.get();
        WebView web = host.findViewById(R.id.wwbb);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/box/lottery?token=" + token + "&app_id="));
        // Fetching the same URL outside the WebView shows the server resolved the token to that
        // account's number.
        assertTrue(HttpClient.get(url).contains("13800000000"));

        // Once the page has loaded, coming back reloads it with the token of that moment.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        PrefUtil.remove("login_token");
        // With the token removed, pause then resume loads the page again with an empty token, and
        // the page served then calls startLogin.
        controller.pause().resume();
        url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("?token=&"));
        assertTrue(HttpClient.get(url).contains("window.zendalia.startLogin()"));

        // The page's JavaScript interface is registered as zendalia; calling its startLogin by
        // reflection, as the script would, starts position 101 and leaves the lottery page open.
        Object bridge = shadowOf(web).getJavascriptInterface("zendalia");
        bridge.getClass().getMethod("startLogin").invoke(bridge);
        assertEquals(101, shadowOf(host).getNextStartedActivity().getIntExtra("postion", 0));
        assertFalse(host.isFinishing());
    }
}
