package com.zendalia.hjwkapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.zendalia.hjwkapp.ui.fragment.IdeaFeedbackFragment;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReplacFragmentActivityTest {

    @Before
    public void startServer() throws Exception {
        WkTestSupport.server();
    }

    private static ReplacFragmentActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplacFragmentActivity.class);
        intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, position);
        return Robolectric.buildActivity(ReplacFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void backLeavesTheHostScreen() {
        ReplacFragmentActivity host = open(999);
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.fl_main));
        assertFalse(host.isFinishing());
        host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(host.isFinishing());
    }

    @Test
    public void aHostOpenedWithAPositionShowsThatFragment() {
        ReplacFragmentActivity host = open(111);
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof IdeaFeedbackFragment);
    }
}
