/*
 * Robolectric tests drive MainActivity through its game page, its error view, the back key and the
 * update check, with every update request answered by a local stub server. The server runs once
 * for the whole class. Before each test, the update singletons are cleared, the check is aimed at
 * the server and the offered release is set to 1.0.2. The update check and the download run off
 * the main thread and report back through the main looper. Tests that expect their results
 * therefore poll with waitFor, which keeps running that looper until the condition holds.
 */
package com.zendalia.hjlegendwordh5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendalia.hjlegendwordh5game.updata.HjAppDownload;
import com.zendalia.hjlegendwordh5game.updata.HjAppUpdateChecker;
import com.zendalia.hjlegendwordh5game.utils.HjNetworkUrlSettings;
import com.zendalia.hjlegendwordh5game.utils.SpUtil;
import com.zenterix.wk.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by every test: started once before the class and stopped after it. Any change a test
     * makes to its release table must therefore be undone in pointAtServer.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // No port is fixed here; tests read the address the server got through baseUrl().
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        // The checker and the downloader are per-process singletons holding the first test's
        // context, dialog and handler: each test is a fresh process.
        for (Class<?> type : new Class<?>[] {HjAppUpdateChecker.class, HjAppDownload.class}) {
            // Only static fields of the class's own type are cleared, so the next use of either
            // singleton builds a fresh instance for this test's activity.
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Every test starts with the check aimed at the stub server; single tests replace this
        // with a proxied host or a closed port.
        HjNetworkUrlSettings.sRequestAppUpdateUrl = server.baseUrl() + "/apk/report/checkupdate?";
        // 1.0.2 counts as newer than the running app, as the dialog tests expect, while 1.0.1 does
        // not. A test that lowers the version would otherwise leak into the next one, so this line
        // restores it.
        server.updates.releases.get("h7001j").version = "1.0.2";
    }

    /**
     * Polls for up to 10000 ms. Each turn runs the main looper's pending tasks, so results posted
     * from background threads get delivered, then sleeps 20 ms to let those threads work. On
     * timeout, fail() throws and ends the test.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * May be null, or a dialog left from earlier in the same test, so callers check isShowing and,
     * when needed, identity.
     */
    private static Dialog newestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so it is visible when this
        // returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void startLoadsTheGamePageAndShowsTheLoadingBarUntilItFinishes() {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.wv_main);
        assertEquals("http://gift.example/?from=app", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());

        // No real page loads under Robolectric, so the test calls the WebView client's finish
        // callback itself.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, activity.mUrl);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_main).getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void aFailedPageShowsTheErrorViewWhoseRetryReloadsTheLastUrl() {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.wv_main);
        String link = "http://gift.example/gift/2";
        // True means the activity handles the link itself instead of the WebView loading it; the
        // retry below is expected to load this same link.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, a failure to resolve the host.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", link);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pb_main).getVisibility());

        webView.loadUrl("about:blank"); // what the failed WebView shows now
        activity.findViewById(R.id.btn_contentpager).performClick();
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.error_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_main).getVisibility());
    }

    @Test
    public void backGoesBackInHistoryThenNeedsTwoPressesWithinTwoSecondsToExit() {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.wv_main);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        shadowOf(webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After 2 s the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        // Clears the earlier toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A second press inside the window finishes the activity and also kills the process.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndStartsTheInstaller() throws Exception {
        MainActivity activity = start();
        // The check answers from the background, so the dialog appears only after its result
        // reaches the main looper.
        waitFor("the update dialog", () -> newestDialog() != null && newestDialog().isShowing());
        Dialog dialog = newestDialog();
        TextView message = dialog.findViewById(R.id.tv_dialog_message);
        assertEquals("1.礼包大厅改版\n2.修复已知问题\n", message.getText().toString());

        dialog.findViewById(R.id.btn_dialog_yes_updata).performClick();
        assertFalse(dialog.isShowing());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(R.layout.notification_item,
                shadowOf(notifications).getAllNotifications().get(0).contentView.getLayoutId());
        assertEquals("福利大厅,开始下载", ShadowToast.getTextOfLatestToast());

        Intent[] install = new Intent[1];
        // The one-element array lets the lambda hand out the intent. getNextStartedActivity
        // removes it from the queue, so it has to be kept on the first non-null read.
        waitFor("the installer", () -> (install[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertTrue(apk.getName().startsWith("福利大厅_"));
        assertTrue(apk.getPath().startsWith(activity.getExternalFilesDir(null).getPath()));
        // Only sizes are compared: the saved file must be as long as the APK the stub serves.
        byte[] served = MainActivityTest.class.getResourceAsStream("/stubserver/apk/h5game-1.0.2.apk").readAllBytes();
        assertEquals(served.length, Files.readAllBytes(apk.toPath()).length);
        // The download notification is gone once the installer has been started.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void cancelClosesTheUpdateDialogAndARecreatedScreenGetsItsOwn() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> newestDialog() != null && newestDialog().isShowing());
        Dialog dialog = newestDialog();
        dialog.findViewById(R.id.btn_dialog_no_updata).performClick();
        assertFalse(dialog.isShowing());

        // Destroying the first screen before starting a second one checks that the new screen
        // shows a dialog of its own rather than the old one.
        first.pause().stop().destroy();
        start();
        waitFor("a dialog on the new screen", () -> newestDialog() != dialog && newestDialog().isShowing());
    }

    @Test
    public void onAMobileNetworkTheCheckGoesThroughTheSystemProxy() throws Exception {
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // Only the proxy, the stub server, can answer for this host.
        HjNetworkUrlSettings.sRequestAppUpdateUrl = "http://update.example/apk/report/checkupdate?";
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", server.baseUrl().replaceAll(".*:", ""));
        try {
            start();
            waitFor("the update dialog", () -> newestDialog() != null && newestDialog().isShowing());
        } finally {
            // Cleared even when the wait fails, because these JVM-wide properties would send every
            // later test's requests through the proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void noNewerVersionShowsNothingAndRecordsTheCheckTime() throws Exception {
        server.updates.releases.get("h7001j").version = "1.0.1";
        long before = System.currentTimeMillis();
        start();
        // A stored value at or above before can only come from this run's check.
        waitFor("the check time", () -> SpUtil.getLong(HjAppUpdateChecker.SP_UPDATA, 0) >= before);
        assertTrue(newestDialog() == null || !newestDialog().isShowing());
    }

    @Test
    public void anUnreachableServerLeavesTheGamePageAsItIs() throws Exception {
        // Port 1 on the loopback address is used so the request fails to connect.
        HjNetworkUrlSettings.sRequestAppUpdateUrl = "http://127.0.0.1:1/apk/report/checkupdate?";
        MainActivity activity = start();
        // Gives the failing request time to end before the looper runs whatever it posted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Written this way so that a failure prints the showing dialog.
        assertNull(newestDialog() != null && newestDialog().isShowing() ? newestDialog() : null);
        // A failed check records no time, leaving the default 0.
        assertEquals(0, SpUtil.getLong(HjAppUpdateChecker.SP_UPDATA, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv_main).getVisibility());
        assertNotNull(shadowOf((WebView) activity.findViewById(R.id.wv_main)).getLastLoadedUrl());
    }
}
