/*
 * Robolectric tests for the settings page (position 103), the feedback page (111), and the
 * automatic update check started from MainActivity, run against the stub server. Each test begins
 * with a fresh update-checker singleton and an empty fragment cache. Dialogs are found through
 * ShadowDialog and awaited by polling, because the update check and the feedback post finish on
 * other threads. Tests that change the shared stub release restore it in a finally block.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static com.zendalia.hjwkapp.WkTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.PopupWindow;

import com.zendalia.hjwkapp.ReplacFragmentActivity;
import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.content.download.DownloadManager;
import com.zendalia.hjwkapp.content.updata.HjAppUpdateChecker;
import com.zendalia.hjwkapp.ui.activity.MainActivity;
import com.zendalia.hjwkapp.ui.factory.FragmentFactory;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;
import stubserver.UpdateRoutes;

/** System settings (update check, cache, about, feedback) and the automatic update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = WkTestSupport.server();
        // The checker is a process-wide singleton; each test starts with a new one.
        Field checker = HjAppUpdateChecker.class.getDeclaredField("sUpdateChecker");
        checker.setAccessible(true);
        checker.set(null, null);
        // Resets the static fragment cache so a MainActivity built here does not reuse fragments
        // from an earlier test.
        FragmentFactory.fragments = null;
    }

    private static Dialog waitForDialog(String what, int id, String text) throws Exception {
        // The null and isShown checks come first, so the polling does not throw while no dialog,
        // or not the right one, has appeared yet. The text is read from the dialog's decor view.
        WkTestSupport.waitFor(what, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null
                && ShadowDialog.getLatestDialog().findViewById(id).isShown()
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id).equals(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aManualCheckShowsTheNewVersionsFeaturesAndUpdateDownloadsAndInstallsIt() throws Exception {
        ReplacFragmentActivity host = WkTestSupport.open(103, null);
        host.findViewById(R.id.ll_check_updata).performClick();
        // The progress dialog is already showing right after the click, before the server has
        // answered.
        assertEquals("正在检查更新...", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.dialog_builder_message));

        // Waits for the update dialog's features text, one feature per line, each ending in a
        // newline.
        Dialog dialog = waitForDialog("the update dialog", R.id.ttttttt, "1.新增积分抽奖\n2.礼包中心支持分页\n3.修复已知问题\n");
        assertEquals("更新", text(dialog.getWindow().getDecorView(), R.id.dialog_builder_button1));
        dialog.findViewById(R.id.dialog_builder_button1).performClick();
        // Pressing 更新 closes the dialog at once and starts the download.
        assertFalse(dialog.isShowing());
        // Waits until download task 8180 exists and its state reads 4; only then is the install
        // intent expected.
        WkTestSupport.waitFor("the download", () -> DownloadManager.getInstance().getDownloadTask(8180) != null
                && DownloadManager.getInstance().getDownloadTask(8180).getState() == 4);
        // The install intent is started from the application context, so it is read from the
        // application's shadow and not from the host.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must hold all 182 bytes to pass.
        assertEquals(182, new File(install.getData().getPath()).length());
    }

    @Test
    public void aManualCheckWithoutNewerVersionSaysSoAndWithoutNetworkShowsThePopup() throws Exception {
        UpdateRoutes.Release release = server.updates.releases.get("com.zenterix.wk");
        String version = release.version;
        // Setting the server's version to 2.0.6 makes the check answer that the app is up to date;
        // the old value is restored in finally.
        release.version = "2.0.6";
        try {
            ReplacFragmentActivity host = WkTestSupport.open(103, null);
            host.findViewById(R.id.ll_check_updata).performClick();
            Dialog dialog = waitForDialog("the no-update dialog", R.id.dialog_builder_message, "已是最新版本 : 2.0.6");
            // The no-update dialog hides its confirm button, so only the second button closes it.
            assertFalse(dialog.findViewById(R.id.dialog_builder_button1).isShown());
            dialog.findViewById(R.id.dialog_builder_button2).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            release.version = version;
        }

        ReplacFragmentActivity host = WkTestSupport.open(103, null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline; the click then shows a popup instead of
        // running the check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.findViewById(R.id.ll_check_updata).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The host window is dimmed to 0.7 alpha while the popup shows, and dismissing it restores
        // 1.0.
        assertEquals(0.7f, host.getWindow().getAttributes().alpha, 0.001f);
        popup.dismiss();
        assertEquals(1.0f, host.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void clearingTheCacheShowsTheNewSize() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
        dir.mkdirs();
        // 2048 bytes in the cache's images folder should read as 2048 / 1024 = 2.0 KB.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            out.write(new byte[2048]);
        }
        ReplacFragmentActivity host = WkTestSupport.open(103, null);
        assertEquals("2.0KB", text(host.getWindow().getDecorView(), R.id.tv_cache_num));
        host.findViewById(R.id.ll_clear_cache).performClick();
        // Clearing runs as delayed work, so 1000 ms of the main looper's time are run before the
        // size is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("0B", text(host.getWindow().getDecorView(), R.id.tv_cache_num));
        // Clearing deletes the images folder itself, not only its contents.
        assertFalse(dir.exists());
    }

    @Test
    public void aboutAndFeedbackOpen() {
        ReplacFragmentActivity host = WkTestSupport.open(103, null);
        host.findViewById(R.id.ll_about_our).performClick();
        // About opens position 110 and feedback opens position 111.
        assertEquals(110, shadowOf(host).getNextStartedActivity().getIntExtra("postion", 0));
        host.findViewById(R.id.ll_idea_feedback).performClick();
        assertEquals(111, shadowOf(host).getNextStartedActivity().getIntExtra("postion", 0));
    }

    @Test
    public void feedbackIsSent() throws Exception {
        // Counting the entries first lets the test find its own entry at index before, whatever
        // earlier tests left on the server.
        int before = server.feedback.entries.size();
        ReplacFragmentActivity host = WkTestSupport.open(111, null);
        AccountTest.type(host, R.id.et_feedback_content, "希望多一些礼包");
        AccountTest.type(host, R.id.et_qq_number, "123456");
        host.findViewById(R.id.tv_idea_feedback_btn).performClick();
        WkTestSupport.waitFor("the feedback", () -> server.feedback.entries.size() > before);
        assertEquals("希望多一些礼包", server.feedback.entries.get(before).content);
        assertEquals("123456", server.feedback.entries.get(before).qq);
        // The page finishes once the server has taken the feedback, and the thanks toast follows.
        WkTestSupport.waitFor("the thanks", host::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesABadQqNumberEmptyOrLongContent() throws Exception {
        int before = server.feedback.entries.size();
        ReplacFragmentActivity host = WkTestSupport.open(111, null);
        AccountTest.type(host, R.id.et_feedback_content, "希望多一些礼包");
        // 01234 is refused as a QQ number, so no request is sent.
        AccountTest.type(host, R.id.et_qq_number, "01234");
        host.findViewById(R.id.tv_idea_feedback_btn).performClick();
        assertEquals("请填写正确的QQ号码或者置空", ShadowToast.getTextOfLatestToast());

        // An empty QQ number is accepted, but content made only of a space is refused.
        AccountTest.type(host, R.id.et_qq_number, "");
        AccountTest.type(host, R.id.et_feedback_content, " ");
        host.findViewById(R.id.tv_idea_feedback_btn).performClick();
        assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());

        // 151 characters, one over the 150 limit: 151 NUL chars each replaced by 好.
        AccountTest.type(host, R.id.et_feedback_content, new String(new char[151]).replace('\0', '好'));
        host.findViewById(R.id.tv_idea_feedback_btn).performClick();
        assertEquals("最多只能输入150个汉字!", ShadowToast.getTextOfLatestToast());
        // Running 500 ms of posted work confirms that none of the refused attempts sent anything
        // or closed the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(before, server.feedback.entries.size());
        assertFalse(host.isFinishing());
    }

    @Test
    public void theAutomaticCheckShowsTheUpdateOncePerDay() throws Exception {
        // The automatic check is driven from a MainActivity, the way the app starts it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HjAppUpdateChecker.getInstance(main).checkAutoUpdate();
        Dialog dialog = waitForDialog("the update dialog", R.id.ttttttt, "1.新增积分抽奖\n2.礼包中心支持分页\n3.修复已知问题\n");
        dialog.findViewById(R.id.dialog_builder_button2).performClick();
        // the check records its time on its own thread, after handing the dialog over
        WkTestSupport.waitFor("the check time", () -> PrefUtil.getLong("lastrequestupdata", 0) > 0);

        // A second automatic check on the same day must not show another dialog.
        HjAppUpdateChecker.getInstance(main).checkAutoUpdate();
        // The sleep gives the check's background thread time to finish before the main looper is
        // drained, so a wrongly shown dialog would be caught.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // One dialog shown in total, and that one already dismissed, means the second check showed
        // nothing.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(dialog.isShowing());
    }
}
