/*
 * Tests AbsNetFragment's three states through TextPage, a subclass that shows the raw response
 * text. The page first fetches from a port where nothing listens, so loading gives way to the
 * error view with its retry button. A stub server is then started on that same port, and retry
 * must show loading again and then the content.
 */
package com.zendalia.hjwkapp.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.zendalia.hjwkapp.WkTestSupport;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AbsNetFragmentTest {

    /** A page whose content is the text the server answered. */
    public static class TextPage extends AbsNetFragment<String> {
        /**
         * Set by the test before the fragment is added. getUrl hands it to the base class.
         */
        String url;
        TextView content;

        @Override
        protected String parseResponse(String response) {
            return response;
        }

        @Override
        protected void showData(String data) {
            content.setText(data);
        }

        @Override
        protected View createContentView() {
            // Keeps the view in a field so that showData and the test can reach it later.
            return content = new TextView(getActivity());
        }

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        protected HashMap<String, String> getParams() {
            return null;
        }
    }

    @Before
    public void startServer() throws Exception {
        WkTestSupport.server();
    }

    @Test
    public void aPageShowsLoadingThenErrorWhileTheServerIsDownThenRetryShowsTheContent() throws Exception {
        // Starting on port 0 takes a free port. Stopping the server at once leaves a base URL
        // whose requests fail, and its port can be reused later.
        StubServer gone = StubServer.start(0);
        String base = gone.baseUrl();
        gone.stop();
        TextPage page = new TextPage();
        page.url = base + "/apk/report/checkupdate?app_id=com.zenterix.wk&version=9";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View frame = page.getView();
        // The loading view is taken to be the first child of the fragment's root.
        View loading = ((android.view.ViewGroup) frame).getChildAt(0);
        View retry = frame.findViewById(R.id.tv_again_load);
        assertTrue(loading.isShown());

        WkTestSupport.waitFor("the error page", retry::isShown);
        StubServer server = StubServer.start(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
        try {
            retry.performClick();
            assertTrue(loading.isShown());
            WkTestSupport.waitFor("the content", page.content::isShown);
            // The update-check route answers with JSON that contains has_new_version 0.
            assertTrue(page.content.getText().toString().contains("\"has_new_version\":0"));
            assertEquals(View.GONE, loading.getVisibility());
        } finally {
            // Runs even when an assertion fails, so the port is released for later tests.
            server.stop();
        }
    }
}
