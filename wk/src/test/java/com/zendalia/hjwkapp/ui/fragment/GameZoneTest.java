/*
 * Robolectric tests of the game zone screen, opened at position 1 with an HjItemInfo, and of the
 * strategy article and video lists at positions 300 and 301, all fed by the stub server. open
 * waits until the header title has text; row, rowList and count read the screen's outer list as
 * rows 0 to 3 and each row's inner list without its footer. The network type is set on the shadow
 * ConnectivityManager to steer the download flow, and tests that change a game on the server put
 * it back in finally, since every test reaches the same data through WkTestSupport.server().
 */
package com.zendalia.hjwkapp.ui.fragment;

import static com.zendalia.hjwkapp.WkTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.content.download.DownloadManager;
import com.zendalia.hjwkapp.mode.GameSubjectInfo;
import com.zendalia.hjwkapp.mode.HjItemInfo;
import com.zendalia.hjwkapp.mode.HjSaveArticleInfo;
import com.zendalia.hjwkapp.ui.activity.DetailActivity;
import com.zendalia.hjwkapp.ui.manager.CollectManager;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import stubserver.ContentRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameZoneTest {

    /**
     * Both fields are set in startServer before each test.
     */
    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = WkTestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** The game zone of a game, opened as the home page and search open it, once it has loaded. */
    private ActivityController<ReplacFragmentActivity> open(String gameId) throws Exception {
        // Only game_id is set on the item; the screen loads the rest of the game from the server.
        HjItemInfo item = new HjItemInfo();
        item.game_id = gameId;
        ActivityController<ReplacFragmentActivity> controller = WkTestSupport.host(1, item);
        ReplacFragmentActivity activity = controller.get();
        // The title view may not exist yet, hence the null check, and it stays empty until the
        // game has loaded.
        WkTestSupport.waitFor("the game zone", () -> activity.findViewById(R.id.tv_zhuanqu_title) != null
                && ((TextView) activity.findViewById(R.id.tv_zhuanqu_title)).length() > 0);
        return controller;
    }

    /** Row 0 header, 1 gifts, 2 hot articles, 3 hot videos. */
    private static View row(ReplacFragmentActivity activity, int position) {
        // The outer list is looked up inside the refresh layout because each row's nested list
        // uses the same id, lv_zhuanqu_list.
        ListView list = activity.findViewById(R.id.refresh_zhuanqu_refresh).findViewById(R.id.lv_zhuanqu_list);
        // Each call asks the adapter for a new view with no view to recycle.
        return list.getAdapter().getView(position, null, list);
    }

    private static ListView rowList(View row) {
        return row.findViewById(R.id.lv_zhuanqu_list);
    }

    /** Rows of a row's list, the load-more footer left out. */
    private static int count(View row) {
        ListAdapter adapter = rowList(row).getAdapter();
        // For example, 6 adapter items with one footer count as 5.
        return adapter.getCount() - rowList(row).getFooterViewsCount();
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected network of type WIFI or MOBILE; the download test uses MOBILE to get
        // the confirmation dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theGameZoneShowsTheGameItsGiftsArticlesAndVideosRefreshesAndFadesInItsTitle() throws Exception {
        ContentRoutes.Game game = server.content.game("101");
        ReplacFragmentActivity activity = open("101").get();
        ZhuanQuFragment page = (ZhuanQuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        View header = row(activity, 0);
        assertEquals(game.game_name, text(header, R.id.tv_zhuanqu_title));
        assertEquals("( 类型 : 角色扮演 大小 : 36.5M )", text(header, R.id.tv_zhuanqu_game_type));
        assertEquals(4.5f, ((RatingBar) header.findViewById(R.id.rb_zhuanqu_rating)).getRating(), 0.01);
        assertEquals("下载安装", text(header, R.id.tv_zhuanqu_download));
        header.findViewById(R.id.tv_zhuanqu_jieshao).performClick();
        // The description opens in the activity's DialogBuilder; it is dismissed so it does not
        // stay open for the rest of the test.
        assertEquals(game.description, text(DialogBuilder.getInstance(activity).findViewById(R.id.dialog_builder_message), 0));
        DialogBuilder.getInstance(activity).dismiss();

        View gifts = row(activity, 1);
        // The gifts row shows one gift; a tap on rl_zhuanu_libao expands it to two, and a second
        // tap collapses it back to one.
        assertEquals(1, count(gifts));
        gifts.findViewById(R.id.rl_zhuanu_libao).performClick();
        assertEquals(2, count(gifts));
        assertEquals("烈焰传奇至尊礼包", text(rowList(gifts).getAdapter().getView(1, null, rowList(gifts)), R.id.tv_gift_item_title));
        gifts.findViewById(R.id.rl_zhuanu_libao).performClick();
        assertEquals(1, count(gifts));
        assertEquals("热门攻略", text(row(activity, 2), R.id.tv_zhuanqu_list_title));
        // Articles and videos each show a first page of five rows.
        assertEquals(5, count(row(activity, 2)));
        assertEquals("热门视频", text(row(activity, 3), R.id.tv_zhuanqu_list_title));
        assertEquals(5, count(row(activity, 3)));

        String name = game.game_name;
        // Renaming the game on the server lets the refresh be recognised by its new title; finally
        // restores the name.
        game.game_name = "烈焰传奇2";
        try {
            page.onRefresh((MaterialRefreshLayout) activity.findViewById(R.id.refresh_zhuanqu_refresh));
            WkTestSupport.waitFor("the refreshed game", () -> text(activity.getWindow().getDecorView(), R.id.tv_zhuanqu_title).equals("烈焰传奇2"));
        } finally {
            game.game_name = name;
        }

        View titleBar = activity.findViewById(R.id.zhuanqu_title_bar_bg1);
        ListView list = page.listView;
        // scrollListBy takes pixels: after 40 the title bar is partly transparent and vv_zhuanqu
        // is gone, and after 200 more it is opaque white and shows the refreshed name.
        list.scrollListBy(40);
        int alpha = Color.alpha(((ColorDrawable) titleBar.getBackground()).getColor());
        assertTrue(alpha > 0 && alpha < 255);
        assertEquals(View.GONE, activity.findViewById(R.id.vv_zhuanqu).getVisibility());
        list.scrollListBy(200);
        assertEquals(Color.WHITE, ((ColorDrawable) titleBar.getBackground()).getColor());
        assertEquals("烈焰传奇2", text(activity.getWindow().getDecorView(), R.id.zhuanqu_tv_title_ha1));

    }

    @Test
    public void downloadShowsProgressAndEndsInTheInstallerOffWifiOnlyAfterAsking() throws Exception {
        // Mobile data, not wifi, makes the download ask first.
        setWifi(false);
        ReplacFragmentActivity activity = open("102").get();
        MaterialRefreshLayout refresh = activity.findViewById(R.id.refresh_zhuanqu_refresh);
        // A pull-down drag triggers the refresh; the header is read only after it ends.
        WkTestSupport.drag(refresh, 10, 600);
        WkTestSupport.waitFor("the refreshed game zone", () -> !refresh.isRefreshing());
        View header = row(activity, 0);
        header.findViewById(R.id.tv_zhuanqu_download).performClick();
        DialogBuilder dialog = DialogBuilder.getInstance(activity);
        assertTrue(dialog.isShowing());
        // No task for game 102 exists while the dialog is open, so nothing downloads before the
        // user agrees.
        assertNull(DownloadManager.getInstance().getDownloadTask(102));
        // button2 confirms, and the download starts.
        dialog.findViewById(R.id.dialog_builder_button2).performClick();
        assertFalse(dialog.isShowing());

        WkTestSupport.waitFor("the installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer must match, byte for byte, the apk the server serves.
        byte[] served = new URL(server.baseUrl() + "/apk/files/xingchen-1.0.apk").openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals("100%", text(header, R.id.tv_zhuanqu_progress));
        assertEquals("启动游戏", text(header, R.id.tv_zhuanqu_download));
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_zhuanqu_download).getVisibility());
        // The last broadcast sent must carry 1 under HomeFragment.ACTION_NAME.
        Intent score = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(1, score.getIntExtra(HomeFragment.ACTION_NAME, 0));
    }

    @Test
    public void cancelStopsTheDownloadAndBringsBackTheButton() throws Exception {
        // On wifi the download starts with no dialog.
        setWifi(true);
        ReplacFragmentActivity activity = open("107").get();
        View header = row(activity, 0);
        header.findViewById(R.id.tv_zhuanqu_download).performClick();
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "107.apk");
        // Tapping the progress view during the download opens a dialog, and button1 confirms the
        // cancel.
        header.findViewById(R.id.tv_zhuanqu_progress).performClick();
        DialogBuilder.getInstance(activity).findViewById(R.id.dialog_builder_button1).performClick();
        // Half a second for the background work to see the cancel, then the main looper runs what
        // was posted, so the views are up to date.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(apk.exists());
        // The cancelled task's state is 0, against 5 for the failed download in the next test.
        assertEquals(0, DownloadManager.getInstance().getDownloadTask(107).getState());
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_zhuanqu_download).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.pb_zhuanqu_download).getVisibility());
    }

    @Test
    public void theButtonLaunchesAnInstalledGameIsGreyWithoutAnApkAndAFailedDownloadSaysSo() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.zendalia.game.longcheng";
        // With this package installed, game 104's button shows the launch label without any
        // download.
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertEquals("启动游戏", text(row(open("104").get(), 0), R.id.tv_zhuanqu_download));

        // Game 103 has no apk: a tap only greys the button and creates no task.
        View noApk = row(open("103").get(), 0);
        noApk.findViewById(R.id.tv_zhuanqu_download).performClick();
        assertEquals(app.getColor(R.color.down_load_huise), ((TextView) noApk.findViewById(R.id.tv_zhuanqu_download)).getCurrentTextColor());
        assertNull(DownloadManager.getInstance().getDownloadTask(103));

        setWifi(true);
        ContentRoutes.Game game = server.content.game("105");
        // Points game 105 at an apk the server lacks, so the download fails; finally restores it.
        game.apk = "missing.apk";
        try {
            View header = row(open("105").get(), 0);
            header.findViewById(R.id.tv_zhuanqu_download).performClick();
            WkTestSupport.waitFor("the failure", () -> "网络错误！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(5, DownloadManager.getInstance().getDownloadTask(105).getState());
            assertEquals(View.VISIBLE, header.findViewById(R.id.tv_zhuanqu_download).getVisibility());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            game.apk = null;
        }
    }

    @Test
    public void likeAndFavouriteAreKeptWhenTheGameZoneOpensAgain() throws Exception {
        // The first zone is destroyed in full before reopening, so the like and collect states
        // must come from what was saved.
        ActivityController<ReplacFragmentActivity> first = open("106");
        View header = row(first.get(), 0);
        assertTrue(header.findViewById(R.id.iv_zhuanqu_like).isEnabled());
        header.findViewById(R.id.iv_zhuanqu_like).performClick();
        header.findViewById(R.id.iv_zhuanqu_collect).performClick();
        first.pause().stop().destroy();

        View again = row(open("106").get(), 0);
        // Both buttons come back disabled, since the game is already liked and collected.
        assertFalse(again.findViewById(R.id.iv_zhuanqu_like).isEnabled());
        assertFalse(again.findViewById(R.id.iv_zhuanqu_collect).isEnabled());
        CollectManager collects = CollectManager.getInstance(app);
        assertEquals("战神传奇", collects.getCollects(0, 10).get(0).game_name);
        // Adding a collected game again leaves the total unchanged, and a page starting at that
        // total is empty.
        int count = collects.getAllCollects().size();
        collects.addCollect(collects.getCollects(0, 1).get(0));
        assertEquals(count, collects.getAllCollects().size());
        assertTrue(collects.getCollects(count, 10).isEmpty());
    }

    @Test
    public void moreArticlesAndVideosPageOnArticlesAndVideosOpenTheDetailAndAGiftItsPage() throws Exception {
        ReplacFragmentActivity activity = open("101").get();
        View articles = row(activity, 2);
        ListView articleList = rowList(articles);
        // Row 5 is the footer after five articles; tapping it loads the next page, 7 articles in
        // all.
        articleList.getAdapter().getView(5, null, articleList).performClick();
        WkTestSupport.waitFor("the second page of articles", () -> count(articles) == 7);
        View videos = row(activity, 3);
        ListView videoList = rowList(videos);
        videoList.getAdapter().getView(5, null, videoList).performClick();
        // Videos have only one more item, 6 in all.
        WkTestSupport.waitFor("the second page of videos", () -> count(videos) == 6);
        // Drawn again, the row starts at the first page, and its footer asks for the second again.
        row(activity, 3);
        assertEquals(5, count(videos));
        videoList.getAdapter().getView(5, null, videoList).performClick();
        WkTestSupport.waitFor("the second page of videos again", () -> count(videos) == 6);

        // A null view is enough for performItemClick; position 6 is the seventh article, id "7",
        // of type 0.
        articleList.performItemClick(null, 6, 6);
        HjSaveArticleInfo article = detail();
        assertEquals("7", article.getId());
        assertEquals(0, article.getType());
        assertEquals("冬季版本更新公告", article.getArticleName());
        // The first video has type 1 and shichang 125.
        videoList.performItemClick(null, 0, 0);
        HjSaveArticleInfo video = detail();
        assertEquals("1", video.getId());
        assertEquals(1, video.getType());
        assertEquals(125, video.shichang);

        // A gift tap starts position 117 with the GiftInfo under the key "117".
        rowList(row(activity, 1)).performItemClick(null, 0, 0);
        Intent gift = shadowOf(app).getNextStartedActivity();
        assertEquals(ReplacFragmentActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals(117, gift.getIntExtra("postion", 0));
        assertEquals("1", ((GameSubjectInfo.GiftInfo) gift.getSerializableExtra("117")).gift_id);
    }

    /** The detail screen just started and the article it was given. */
    private HjSaveArticleInfo detail() {
        // Takes the next started activity off the queue, so each call checks a different start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return (HjSaveArticleInfo) intent.getSerializableExtra("info");
    }

    private ListView openList(int position, String gameId, int rows) throws Exception {
        // The extra's key is the position written as a string, as with "1", "2" and "117"
        // elsewhere.
        Intent intent = new Intent(app, ReplacFragmentActivity.class).putExtra("postion", position).putExtra("" + position, gameId);
        ReplacFragmentActivity activity = Robolectric.buildActivity(ReplacFragmentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.lv_free_game);
        // Minus one for the footer.
        WkTestSupport.waitFor("the list", () -> list.getAdapter().getCount() - 1 == rows);
        assertEquals("攻略列表", text(activity.getWindow().getDecorView(), R.id.tv_com_title_title));
        return list;
    }

    /** Scrolls to the footer and stops there, where a list asks for its next page. */
    private static void scrollToEnd(ListView list) {
        // The item click listener is also what the list scrolls and refreshes through, so it
        // receives the scroll.
        WkTestSupport.scrollToEnd(list, (AbsListView.OnScrollListener) list.getOnItemClickListener());
    }

    @Test
    public void strategyArticlesAndVideosOfAGameListRefreshAndPage() throws Exception {
        // With an empty game id the list still shows a first page of 10 articles.
        ListView articles = openList(300, "", 10);
        scrollToEnd(articles);
        // Read by reflection right after the scroll, the private page field is 2, so exactly one
        // next page was asked for.
        assertEquals("one page asked for", 2, (int) ReflectionHelpers.getField(articles.getOnItemClickListener(), "page"));
        WkTestSupport.waitFor("the second page of articles", () -> articles.getAdapter().getCount() - 1 == 12);
        ((MaterialRefreshListener) articles.getOnItemClickListener()).onRefresh(null);
        WkTestSupport.waitFor("the first page again", () -> articles.getAdapter().getCount() - 1 == 10);
        articles.performItemClick(null, 1, 1);
        assertEquals("2", detail().getId());
        WkTestSupport.refreshFindingNothing(articles, server.content.articles,
                () -> ((MaterialRefreshListener) articles.getOnItemClickListener()).onRefresh(null));

        // Videos of game 101 show 5, then 6 after one more page.
        ListView videos = openList(301, "101", 5);
        scrollToEnd(videos);
        assertEquals("one page asked for", 2, (int) ReflectionHelpers.getField(videos.getOnItemClickListener(), "page"));
        WkTestSupport.waitFor("the second page of videos", () -> videos.getAdapter().getCount() - 1 == 6);
        videos.performItemClick(null, 5, 5);
        HjSaveArticleInfo video = detail();
        assertEquals("6", video.getId());
        assertEquals(1, video.getType());
        assertEquals(88, video.shichang);
        assertTrue(video.image_url.endsWith("/img/thumb.png"));
        WkTestSupport.refreshFindingNothing(videos, server.content.videos,
                () -> ((MaterialRefreshListener) videos.getOnItemClickListener()).onRefresh(null));
    }
}
