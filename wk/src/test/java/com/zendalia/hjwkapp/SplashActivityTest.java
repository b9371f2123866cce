/*
 * Robolectric tests of the first-start flow. The splash, after its 3 s wait, opens
 * WelcomeActivity. The welcome pager's go button shows only on its last page; go or skip opens
 * MainActivity and stores that the welcome was seen, so a later splash opens MainActivity
 * directly.
 */
package com.zendalia.hjwkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zendalia.hjwkapp.ui.activity.MainActivity;
import com.zendalia.hjwkapp.ui.activity.WelcomeActivity;
import com.zendalia.hjwkapp.util.PrefUtil;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void startServer() throws Exception {
        WkTestSupport.server();
    }

    /** Starts the splash, waits out its 3 s and returns the screen it opened. */
    private static Intent splashOpens() {
        // setup() takes the activity through create, start and resume, so the splash's delayed
        // step is already queued on the main looper.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock by 3000 ms, which runs the tasks posted for that
        // window, including the splash's switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
        // Returns null if the splash started nothing, and the callers' getComponent() would then
        // throw.
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheWelcomePagesWhoseGoButtonOpensTheTabScreen() {
        Intent next = splashOpens();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        // Built from the splash's own intent, so the welcome screen gets the extras the app would
        // pass.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        ViewPager pages = welcome.findViewById(R.id.vp_splash);
        View go = welcome.findViewById(R.id.tv_welcome_go);
        assertEquals(4, pages.getAdapter().getCount());
        // Index 3 is the last of the 4 pages; the button stays invisible on indexes 0 to 2.
        assertEquals(View.INVISIBLE, go.getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, go.getVisibility());

        go.performClick();
        assertTrue(welcome.isFinishing());
        Intent tabs = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tabs.getComponent().getClassName());
        // The default true would come back if the key were unset, so false proves go wrote
        // isFirst.
        assertFalse(PrefUtil.getBoolean("isFirst", true));
    }

    @Test
    public void afterSkippingTheWelcomePagesALaterStartGoesStraightToTheTabScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, splashOpens()).setup().get();
        welcome.findViewById(R.id.tv_welcome_skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // A second splash in the same test sees the preference the skip stored and opens
        // MainActivity instead of the welcome pages.
        assertEquals(MainActivity.class.getName(), splashOpens().getComponent().getClassName());
    }
}
