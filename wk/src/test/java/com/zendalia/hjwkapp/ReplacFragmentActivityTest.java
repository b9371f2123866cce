/*
 * Robolectric tests of the fragment host screen. Each test opens it through WkTestSupport.open
 * with a position and checks which fragment sits in fl_main: position 999 leaves it empty, and a
 * back press then finishes the host, while position 111 shows IdeaFeedbackFragment.
 */
package com.zendalia.hjwkapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zendalia.hjwkapp.ui.fragment.IdeaFeedbackFragment;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplacFragmentActivityTest {

    @Before
    public void startServer() throws Exception {
        // Must run before anything loads util.ApiUrls so the app's hosts point at the stub server;
        // calls after the first return the same server.
        WkTestSupport.server();
    }

    @Test
    public void backLeavesTheHostScreen() {
        ReplacFragmentActivity host = WkTestSupport.open(999, null);
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.fl_main));
        assertFalse(host.isFinishing());
        // The key event goes straight to onKeyDown, not through the window's dispatch.
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aHostOpenedWithAPositionShowsThatFragment() {
        ReplacFragmentActivity host = WkTestSupport.open(111, null);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof IdeaFeedbackFragment);
    }
}
