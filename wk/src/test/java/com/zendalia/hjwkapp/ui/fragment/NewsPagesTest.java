/*
 * Robolectric tests for three pages that WkTestSupport.open hosts in ReplacFragmentActivity,
 * picked by position: tabbed news (18), typed article lists and image grids (119), and the
 * favourites screen (106). Pager pages are found through FragmentPagerAdapter's fragment tags or
 * its getItem, and taps are checked through the intent the host activity starts next. Favourites
 * are written straight into CollectManager and CollectDao before the page opens. Articles added to
 * the stub server are removed in a finally block.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.mode.GameInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.db.CollectDao;
import com.zendalia.hjwkapp.ui.manager.CollectManager;
import com.zendalia.hjwkapp.ui.view.PagerTab;
import com.zendalia.hjwkapp.ui.view.SwipeListView;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.ContentRoutes;
import stubserver.StubServer;

/** The news tabs (18), typed lists (119) and my favourites (106). */
@RunWith(RobolectricTestRunner.class)
public class NewsPagesTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // Every test starts from the shared stub server, whose content the tests below read and
        // sometimes extend.
        server = WkTestSupport.server();
    }

    /** The fragment a FragmentPagerAdapter shows at the position of the pager. */
    private static <T> T page(FragmentManager fm, int pagerId, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
        // result is null if the page has not been created yet, and the unchecked cast fails at the
        // caller on a wrong type.
        return (T) fm.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
    }

    private static <T extends View> T view(Fragment page, int id) {
        // Unchecked like page(); the caller's declared type decides the cast.
        return (T) page.getView().findViewById(id);
    }

    private static HjSaveArticleInfo opened(ReplacFragmentActivity host) {
        // Takes the next started activity, so each call consumes one launch.
        return (HjSaveArticleInfo) shadowOf(host).getNextStartedActivity().getSerializableExtra("info");
    }

    @Test
    public void newsTabsListRefreshAndPageTheirItemsWhichOpenTheirArticleOrGallery() throws Exception {
        // The two strings become the tab titles, and position 18 opens the news tabs.
        ReplacFragmentActivity host = WkTestSupport.open(18, new ArrayList<String>(Arrays.asList("热门", "攻略")));
        assertEquals("游戏资讯", StoreTest.text(host, R.id.tv_com_title_title).getText().toString());
        TabLayout tabs = host.findViewById(R.id.tl_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("攻略", tabs.getTabAt(1).getText().toString());
        // The tab pager sits inside the fragment placed in fl_main, so its pages belong to that
        // fragment's child manager. Position 1 is the second tab.
        CmsFragment news = page(host.getSupportFragmentManager().findFragmentById(R.id.fl_main).getChildFragmentManager(), R.id.vp_tab, 1);
        ListView list = view(news, R.id.lv_free_game);
        // Counts include the footer row, hence count + 1. Pages of 5 give 5, 10, 15 and then 18
        // when the last page holds only 3. The final scroll asks past the end.
        for (int count : new int[] {5, 10, 15, 18}) {
            WkTestSupport.waitFor(count + " items", () -> list.getCount() == count + 1);
            WkTestSupport.scrollToEnd(list, news);
        }
        // Past the last page the footer's spinner only flashes.
        assertTrue(news.footerProgress.isShown());
        // One second of looper time hides the spinner again, and the count stays at 18 items plus
        // the footer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(news.footerProgress.isShown());
        assertEquals(18 + 1, list.getCount());

        list.performItemClick(null, 0, 0);
        HjSaveArticleInfo article = opened(host);
        assertEquals("12", article.getId());
        assertEquals("仙途问道拜师流程", article.getArticleName());
        list.performItemClick(null, 6, 6); // the newest gallery, after the article of its time
        Intent gallery = shadowOf(host).getNextStartedActivity();
        assertEquals(2, gallery.getIntExtra("postion", 0));
        assertEquals("1", gallery.getStringExtra("2"));
        // Calls the refresh callback directly with the refresh view; the list returns to one page
        // of 5 plus the footer.
        news.onRefresh(view(news, R.id.rlv_free_game));
        WkTestSupport.waitFor("page 1 again", () -> list.getCount() == 5 + 1);

        // Without its titles the page closes.
        assertTrue(WkTestSupport.open(18, null).isFinishing());
    }

    private static HjItemInfo item(String title, String gameId, String apkTypeId, int listStyle, String... tags) {
        // Builds the argument for position 119: title, game, type and list_style, where style 2
        // gives a list and style 1 gives an image grid.
        HjItemInfo item = new HjItemInfo();
        item.title = title;
        item.game_id = gameId;
        item.apk_type_id = apkTypeId;
        item.list_style = listStyle;
        // With no tags the field is null rather than an empty list, which selects the "every
        // article of the game" case below.
        item.tags = tags.length == 0 ? null : new ArrayList<String>(Arrays.asList(tags));
        return item;
    }

    @Test
    public void aTypedListShowsItsTagTabsForTwoTagsListsPagesAndOpensArticlesOrTheirLinks() throws Exception {
        // Two tags give two tab pages, one list per tag.
        ReplacFragmentActivity host = WkTestSupport.open(119, item("新手攻略", "101", "1", 2, "新手", "进阶"));
        assertEquals("新手攻略", StoreTest.text(host, R.id.tv_com_title_title).getText().toString());
        PagerTab tabs = host.findViewById(R.id.pt_lv_list_info);
        assertTrue(tabs.isShown());
        assertEquals("进阶", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = host.findViewById(R.id.vp_list_content);
        pager.setCurrentItem(1);
        ListInfoFragment advanced = (ListInfoFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView list = view(advanced, R.id.lv_page_info);
        // 4 articles carry this tag, plus the footer row.
        WkTestSupport.waitFor("the articles tagged 进阶", () -> list.getCount() == 4 + 1);
        list.performItemClick(null, 0, 0);
        HjSaveArticleInfo article = opened(host);
        assertEquals("2", article.getId());
        assertEquals("0", article.getIs_url());

        // One tag: no tabs. An article with a direct link opens the link.
        host = WkTestSupport.open(119, item("活动资讯", "101", "2", 2, "活动"));
        assertFalse(host.findViewById(R.id.pt_lv_list_info).isShown());
        ListView events = host.findViewById(R.id.lv_page_info);
        WkTestSupport.waitFor("the events", () -> events.getCount() == 2 + 1);
        events.performItemClick(null, 0, 0);
        HjSaveArticleInfo link = opened(host);
        assertEquals("1", link.getIs_url());
        assertEquals(server.baseUrl() + "/box/lottery?token=", link.getArticle_url());

        // No tag: every article of the game, ten a page.
        host = WkTestSupport.open(119, item("全部", null, null, 2));
        ListInfoFragment all = (ListInfoFragment) ((FragmentPagerAdapter) ((ViewPager) host.findViewById(R.id.vp_list_content)).getAdapter()).getItem(0);
        ListView allList = view(all, R.id.lv_page_info);
        // Ten per page: 10 rows first, then the 2 left over give 12.
        WkTestSupport.waitFor("page 1", () -> allList.getCount() == 10 + 1);
        WkTestSupport.scrollToEnd(allList, all);
        WkTestSupport.waitFor("page 2", () -> allList.getCount() == 12 + 1);
    }

    @Test
    public void anImageGridPagesWhileThereIsMoreAndOpensItsArticles() throws Exception {
        // Adds three more articles for game 101, so the grid's 12 become 15 and a second page
        // exists.
        for (int id = 13; id <= 15; id++) {
            ContentRoutes.Article extra = new ContentRoutes.Article();
            extra.id = id;
            extra.game_id = 101;
            extra.title = "图" + id;
            server.content.articles.add(extra);
        }
        try {
            ReplacFragmentActivity host = WkTestSupport.open(119, item("图片", null, null, 1));
            RecyclerView grid = host.findViewById(R.id.img_gridview);
            // The grid's first page holds 12 items, plus one footer cell.
            WkTestSupport.waitFor("page 1", () -> grid.getAdapter().getItemCount() == 12 + 1);
            scrollToEnd(grid);
            WkTestSupport.waitFor("page 2", () -> grid.getAdapter().getItemCount() == 15 + 1);
            // At the end of the last page no further page is asked for.
            scrollToEnd(grid);
            ImgListFragment images = (ImgListFragment) ((FragmentPagerAdapter) ((ViewPager) host.findViewById(R.id.vp_list_content)).getAdapter()).getItem(0);
            // The scroll after the last page leaves the page counter at 2.
            assertEquals(2, images.page);

            grid.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            HjSaveArticleInfo article = opened(host);
            assertEquals("1", article.getId());
            assertEquals("17", article.getFrom());
        } finally {
            // Removes exactly the three articles added above, since the stub's own articles have
            // ids up to 12.
            server.content.articles.removeIf(article -> article.id > 12);
        }
    }

    private static void scrollToEnd(RecyclerView grid) {
        // First jumps to the last cell and lets layout run. A short smooth scroll then makes the
        // grid report scroll movement with the end on screen.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        grid.smoothScrollBy(0, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static GameInfo game(String id, String name) {
        GameInfo game = new GameInfo();
        game.game_id = id;
        game.game_name = name;
        return game;
    }

    /** Empties both favourites stores and saves the given games and articles, the last newest. */
    private static void favourites(GameInfo[] games, HjSaveArticleInfo... articles) {
        // Games and articles live in two separate stores, so each is emptied on its own before
        // seeding.
        Context app = RuntimeEnvironment.getApplication();
        CollectManager collects = CollectManager.getInstance(app);
        for (GameInfo game : collects.getAllCollects()) {
            collects.removeCollect(game.game_id);
        }
        CollectDao dao = CollectDao.getInstance(app);
        // Types 0 and 1 are both cleared; the tests below read articles from type 0.
        for (int type = 0; type < 2; type++) {
            for (HjSaveArticleInfo article : dao.queryByType(type)) {
                dao.delete(article.getId(), type);
            }
        }
        for (GameInfo game : games) {
            collects.addCollect(game);
        }
        // Inserted in order, so the last article given is the newest.
        for (HjSaveArticleInfo article : articles) {
            dao.insert(article);
        }
    }

    /** Drags the row by dx (negative: to the left) and lets go. */
    private static void swipe(SwipeListView list, int position, float dx) {
        View row = list.getChildAt(position);
        // The touch starts 20 pixels inside the list's right edge, at the row's vertical middle.
        float x = list.getWidth() - 20;
        float y = row.getTop() + row.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 10 ms apart. The x offset is 0, dx/2, dx, dx, so for dx = -300 the finger
            // moves 150 and then 300 to the left and lifts where it stopped.
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], x + dx * Math.min(i, 2) / 2, y, 0));
        }
    }

    private static SwipeListView collectList(ReplacFragmentActivity host, int tab, int rows) throws Exception {
        ViewPager pager = host.findViewById(R.id.vp_my_collect);
        pager.setCurrentItem(tab);
        Fragment page = page(host.getSupportFragmentManager(), R.id.vp_my_collect, tab);
        // Polls until the tab's SwipeListView is inflated and has laid out exactly rows children.
        WkTestSupport.waitFor("the favourites", () -> page.getView().findViewById(R.id.slv_collect_details) != null
                && ((SwipeListView) page.getView().findViewById(R.id.slv_collect_details)).getChildCount() == rows);
        return view(page, R.id.slv_collect_details);
    }

    @Test
    public void myFavouritesListGamesArticlesAndVideosWhichOpenAndASwipeDeletes() throws Exception {
        // Two games and one article; the video tab stays empty.
        favourites(new GameInfo[] {game("101", "烈焰传奇"), game("102", "星辰传奇")},
                new HjSaveArticleInfo("3", "法师如何单刷BOSS", 1796256000L));
        ReplacFragmentActivity host = WkTestSupport.open(106, null);
        assertEquals("我的收藏", StoreTest.text(host, R.id.tv_com_title_title).getText().toString());
        PagerTab tabs = host.findViewById(R.id.pt_my_collect);
        assertEquals("视频", ((TextView) tabs.getChildAt(2)).getText().toString());

        SwipeListView games = collectList(host, 0, 2);
        // The game added second is shown in row 0.
        assertEquals("星辰传奇", ((TextView) games.getChildAt(0).findViewById(R.id.tv_game_name)).getText().toString());
        games.getChildAt(0).performClick();
        Intent zone = shadowOf(host).getNextStartedActivity();
        assertEquals(1, zone.getIntExtra("postion", 0));
        assertEquals("102", ((HjItemInfo) zone.getSerializableExtra("1")).game_id);
        swipe(games, 0, -300);
        assertEquals(0, games.getOpenedPos());
        // A long swipe opens the row fully: its scroll equals the width of the hidden right view.
        assertEquals(games.getRightViewWidth(), games.getChildAt(0).getScrollX());
        games.getChildAt(0).findViewById(R.id.tv_collect_delete).performClick();
        WkTestSupport.waitFor("one game", () -> games.getChildCount() == 1);
        // Deleting the row also removes the game from the favourites store, not only from the
        // list.
        assertFalse(CollectManager.getInstance(host).isCollected("102"));

        SwipeListView articles = collectList(host, 1, 1);
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        assertEquals("法师如何单刷BOSS", opened(host).getArticleName());
        swipe(articles, 0, -300);
        articles.getChildAt(0).findViewById(R.id.tv_collect_delete).performClick();
        Fragment articlePage = page(host.getSupportFragmentManager(), R.id.vp_my_collect, 1);
        // With its only article deleted, the tab shows its empty view and the type 0 store is
        // empty.
        assertTrue(view(articlePage, R.id.ll_my_collect_none).isShown());
        assertTrue(CollectDao.getInstance(host).queryByType(0).isEmpty());

        ViewPager pager = host.findViewById(R.id.vp_my_collect);
        pager.setCurrentItem(2);
        Fragment videos = page(host.getSupportFragmentManager(), R.id.vp_my_collect, 2);
        // The video page may be created only when selected, so the wait checks that its view
        // exists first.
        WkTestSupport.waitFor("the empty videos", () -> videos.getView() != null && view(videos, R.id.ll_my_collect_none).isShown());
    }

    @Test
    public void myFavouriteGamesAndArticlesPageTenAtATime() throws Exception {
        GameInfo[] games = new GameInfo[12];
        HjSaveArticleInfo[] articles = new HjSaveArticleInfo[12];
        for (int i = 0; i < 12; i++) {
            games[i] = game("" + (200 + i), "游戏" + i);
            // Times 0..11 make article 11 the newest; ids 100+ and 200+ keep articles and games
            // apart.
            articles[i] = new HjSaveArticleInfo("" + (100 + i), "文章" + i, (long) i);
        }
        favourites(games, articles);
        ReplacFragmentActivity host = WkTestSupport.open(106, null);
        ViewPager pager = host.findViewById(R.id.vp_my_collect);
        for (int tab = 0; tab < 2; tab++) {
            pager.setCurrentItem(tab);
            Fragment page = page(host.getSupportFragmentManager(), R.id.vp_my_collect, tab);
            WkTestSupport.waitFor("page 1", () -> page.getView().findViewById(R.id.slv_collect_details) != null
                    && ((ListView) view(page, R.id.slv_collect_details)).getCount() == 10);
            // The page fragment is its own scroll listener, so it is passed for the scroll to end.
            WkTestSupport.scrollToEnd(view(page, R.id.collect_refresh_list_view), (AbsListView.OnScrollListener) page);
            WkTestSupport.waitFor("page 2", () -> ((ListView) view(page, R.id.slv_collect_details)).getCount() == 12);
        }
        // No page past the last was asked for: it would toast 没有更多数据了.
        Thread.sleep(200);
        // Runs anything the short sleep let a background load post back.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aShortSwipeSnapsBackATapClosesAnOpenRowAndStickPutsAnArticleFirst() throws Exception {
        // 乙 has the later time, so 甲 starts in row 1.
        favourites(new GameInfo[0], new HjSaveArticleInfo("1", "甲", 1L), new HjSaveArticleInfo("2", "乙", 2L));
        ReplacFragmentActivity host = WkTestSupport.open(106, null);
        SwipeListView articles = collectList(host, 1, 2);
        // A 30-pixel drag is too short to open the row, so it springs back with nothing opened.
        swipe(articles, 1, -30);
        assertEquals(-1, articles.getOpenedPos());
        assertEquals(0, articles.getChildAt(1).getScrollX());
        swipe(articles, 1, -300);
        assertEquals(1, articles.getOpenedPos());
        // While a row is open, a tap on another row only closes the open one; no screen starts.
        articles.performItemClick(articles.getChildAt(0), 0, 0);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        assertEquals(0, articles.getChildAt(1).getScrollX());

        swipe(articles, 1, -300);
        // Stick on row 1 moves 甲 to the top, both in the list and in the first stored page of type
        // 0.
        articles.getChildAt(1).findViewById(R.id.tv_collect_stick).performClick();
        assertEquals(-1, articles.getOpenedPos());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("甲", ((TextView) articles.getChildAt(0).findViewById(R.id.tv_collect_title)).getText().toString());
        assertEquals("1", CollectDao.getInstance(host).queryPage(0, 0, 10).get(0).getId());
    }
}
