/*
 * Drives DetailActivity, which shows one article or video in a WebView, against the local stub
 * server that WkTestSupport.server() starts before each test. open() puts an HjSaveArticleInfo
 * extra into the launch intent and runs the activity through setup(). Each test then checks the
 * WebView's last loaded URL, which of the loading, error and web views is visible, and the toasts,
 * dialogs, broadcasts and activity starts that follow. Page events are simulated by calling the
 * WebViewClient callbacks directly.
 */
package com.zendalia.hjwkapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.GridView;

import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.db.CollectDao;
import com.zendalia.hjwkapp.ui.fragment.HomeFragment;
import com.zendalia.hjwkapp.util.HttpClient;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Its baseUrl() is used to build the URLs the activity is expected to load.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = WkTestSupport.server();
    }

    /**
     * Type 0 gives an article page and type 1 a video page, as the URL tests show. gameId and from
     * decide whether the game-zone button appears and what back does.
     */
    private static HjSaveArticleInfo article(String id, int type, String gameId, String from) {
        HjSaveArticleInfo info = new HjSaveArticleInfo();
        info.setId(id);
        info.setType(type);
        info.setArticleName("文章" + id);
        info.setGame_id(gameId);
        info.setFrom(from);
        return info;
    }

    private static DetailActivity open(HjSaveArticleInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra(DetailActivity.EXTRA_INFO, info);
        // setup() takes the activity through create, start and resume, so the first URL load has
        // already happened when this returns.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void thePageLoadsAndAfterAnErrorReloads() throws Exception {
        DetailActivity detail = open(article("1", 0, "101", "1"));
        String url = shadowOf(detail.webView).getLastLoadedUrl();
        // Checked with startsWith, because more query parameters may follow the id.
        assertTrue(url, url.startsWith(server.baseUrl() + "/box/article/detail?id=1"));
        // Fetches the same URL directly from the stub server, to confirm it serves the expected
        // article.
        assertTrue(HttpClient.get(url).contains("烈焰传奇新手入门全攻略"));
        assertTrue(detail.loadingView.isShown());

        WebViewClient client = shadowOf(detail.webView).getWebViewClient();
        // A start followed by a finish, with no error between them, swaps the loading view for the
        // web view.
        client.onPageStarted(detail.webView, url, null);
        client.onPageFinished(detail.webView, url);
        assertTrue(detail.webView.isShown());
        assertFalse(detail.loadingView.isShown());

        // An error reported before onPageFinished makes that finish show the error view instead of
        // the page.
        client.onReceivedError(detail.webView, -2, "unreachable", url);
        client.onPageFinished(detail.webView, url);
        assertTrue(detail.errorView.isShown());
        assertFalse(detail.webView.isShown());
        // Changes the last loaded URL, so the final assertion proves that the retry click loaded
        // the article again rather than the old value simply remaining.
        detail.webView.loadUrl("about:blank");
        detail.findViewById(R.id.tv_again_load).performClick();
        assertTrue(detail.loadingView.isShown());
        assertFalse(detail.errorView.isShown());
        assertEquals(url, shadowOf(detail.webView).getLastLoadedUrl());
    }

    @Test
    public void aVideoHasItsOwnPageAndADirectLinkLoadsAsItIs() {
        String video = shadowOf(open(article("2", 1, "", "1")).webView).getLastLoadedUrl();
        assertTrue(video, video.startsWith(server.baseUrl() + "/box/video/detail?id=2"));
        HjSaveArticleInfo link = article("x", 0, "", "1");
        // With is_url set to "1", the activity loads article_url exactly as given instead of
        // building a detail URL from the id.
        link.setIs_url("1");
        link.setArticle_url(server.baseUrl() + "/box/lottery?token=");
        assertEquals(link.getArticle_url(), shadowOf(open(link).webView).getLastLoadedUrl());
    }

    @Test
    public void collectAddsThePageToTheFavouritesAndTakesItOut() throws Exception {
        DetailActivity detail = open(article("5", 0, "101", "1"));
        CollectDao favourites = CollectDao.getInstance(detail);
        detail.findViewById(R.id.iv_com_title_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The favourites are read back through the same DAO, and the first type-0 row must be the
        // article just collected, with its game id.
        List<HjSaveArticleInfo> saved = favourites.queryByType(0);
        assertEquals("文章5", saved.get(0).getArticleName());
        assertEquals("101", saved.get(0).getGame_id());

        DetailActivity again = open(article("5", 0, "101", "1"));
        // The second screen learns that the article is already collected asynchronously, so the
        // test polls isFlagged before clicking, and the click then removes it.
        WkTestSupport.waitFor("the collected state", () -> again.isFlagged);
        again.findViewById(R.id.iv_com_title_collect).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(favourites.isCollected("5", 0));
    }

    @Test
    public void shareOpensTheBoardAndASharePaysTheShareScore() {
        DetailActivity detail = open(article("6", 0, "", "1"));
        detail.findViewById(R.id.iv_com_title_shared).performClick();
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        GridView platforms = board.findViewById(R.id.share_custom_gridview);
        assertEquals(5, platforms.getAdapter().getCount());
        // Builds the first platform's item view and clicks it. The share reward goes out as a
        // broadcast whose action is HomeFragment.ACTION_NAME, with the int 2 stored under that
        // same key.
        platforms.getAdapter().getView(0, null, platforms).performClick();
        Intent score = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(HomeFragment.ACTION_NAME, score.getAction());
        assertEquals(2, score.getIntExtra(HomeFragment.ACTION_NAME, -1));
    }

    @Test
    public void theGameZoneButtonShowsForAGameAndBackLeavesOrOpensTheTabsFromTheSplash() {
        DetailActivity detail = open(article("1", 0, "101", "1"));
        detail.findViewById(R.id.tv_open_prefecture).performClick();
        // For game "101", the zone button starts an activity with position 1 and passes the game
        // as an HjItemInfo under the key "1".
        Intent zone = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, zone.getIntExtra("postion", -1));
        assertEquals("101", ((HjItemInfo) zone.getSerializableExtra("1")).game_id);
        detail.findViewById(R.id.iv_com_title_back_icon).performClick();
        assertTrue(detail.isFinishing());
        // Back from an ordinary origin only finishes the screen and starts nothing.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        // Game "0" hides the zone button. Origin "6" makes back start MainActivity while
        // finishing.
        DetailActivity fromSplash = open(article("1", 0, "0", "6"));
        assertEquals(View.GONE, fromSplash.findViewById(R.id.tv_open_prefecture).getVisibility());
        fromSplash.findViewById(R.id.iv_com_title_back_icon).performClick();
        assertTrue(fromSplash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(fromSplash).getNextStartedActivity().getComponent().getClassName());
    }
}
