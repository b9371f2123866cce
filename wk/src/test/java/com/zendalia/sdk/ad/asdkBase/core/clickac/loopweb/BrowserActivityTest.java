/*
 * Robolectric test that launches BrowserActivity with a URL and app id, checks that its first
 * content child is a WebView that loaded that URL, then relaunches it with a track address and
 * fires page-finished twice. It expects one "TaskManager" log entry, and expects the activity to
 * finish when the app id is null or the URL is empty.
 */
package com.zendalia.sdk.ad.asdkBase.core.clickac.loopweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zendalia.hjwkapp.WkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /**
     * Only create is run here, so each caller chains the further lifecycle steps it needs, such as
     * start and resume, or destroy.
     */
    private static ActivityController<BrowserActivity> open(String url, String appId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra(BrowserActivity.URL_KEY, url).putExtra(BrowserActivity.APP_ID_KEY, appId);
        return Robolectric.buildActivity(BrowserActivity.class, intent).create();
    }

    @Test
    public void opensThePageGivenAUrlAndAnAppIdAndClosesWithoutThem() throws Exception {
        String url = WkTestSupport.server().baseUrl() + "/box/article/detail?id=1";
        BrowserActivity browser = open(url, "com.zenterix.wk").start().resume().get();
        assertFalse(browser.isFinishing());
        // The WebView is expected to be the sole view added directly under android.R.id.content.
        WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A shown page reports the ad's track addresses, once.
        browser = Robolectric.buildActivity(BrowserActivity.class, browser.getIntent()
                .putExtra(BrowserActivity.TRACK_URL_KEY, new String[] {"http://track.example/t?1"})).setup().get();
        web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The second call must not add a log entry, so the size check below proves the report is
        // sent once.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(1, ShadowLog.getLogsForTag("TaskManager").size());
        assertEquals("report 1 [http://track.example/t?1]", ShadowLog.getLogsForTag("TaskManager").get(0).msg);

        // A null app id alone is enough to make the activity finish.
        assertTrue(open(url, null).destroy().get().isFinishing());
        assertTrue(open("", "com.zenterix.wk").destroy().get().isFinishing());
    }
}
