/*
 * Tests MainActivity's bottom tab bar, the two-press back exit, and the tab bar sliding out and in
 * on posted EventMain events. Before each test the stub server is started, the static fragment
 * cache is cleared, and the activity is built through setup(). Because Robolectric draws no
 * frames, animations are stepped by hand with playToEnd.
 */
package com.zendalia.hjwkapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RadioButton;

import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.mode.EventMain;
import com.zendalia.hjwkapp.ui.factory.FragmentFactory;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        WkTestSupport.server();
        FragmentFactory.fragments = null; // the tab cache outlives the previous test's screen
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theTabBarSwitchesThePages() {
        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertEquals(0, pager.getCurrentItem());
        int[] tabs = {R.id.rb_one, R.id.rb_two, R.id.rb_three, R.id.rb_fore};
        // The pages are visited out of order, so every switch starts from a different page.
        // assertSame checks that the pager's adapter hands out the very fragment that
        // FragmentFactory caches for that position.
        for (int page : new int[] {2, 3, 1, 0}) {
            ((RadioButton) activity.findViewById(tabs[page])).setChecked(true);
            assertEquals(page, pager.getCurrentItem());
            assertSame(FragmentFactory.getFragment(page), pager.getAdapter().instantiateItem(pager, page));
        }
    }

    @Test
    public void twoBacksWithinTwoSecondsExit() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (true) and only shows the exit toast.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // After 2 s the first press no longer counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 2.1 seconds after the first press, this press counts as a new first press. The next one
        // falls inside the window and exits.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        // Exiting also kills the app's own process, and ShadowProcess records that.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void theTabBarHidesAndShowsOnEventsPlayingOneThatArrivesMeanwhileAfterwards() {
        View tabBar = activity.findViewById(R.id.tab);
        EventMain hide = new EventMain();
        // A start value of 2 hides the bar and 1 shows it, as the visibility assertions below
        // confirm.
        hide.start = 2;
        EventMain show = new EventMain();
        show.start = 1;
        EventBus.getDefault().post(hide);
        Animation hiding = tabBar.getAnimation();
        EventBus.getDefault().post(show); // arrives while the bar slides out
        // The show request does not replace the running hide animation. Once the hide ends, a new
        // animation takes its place and brings the bar back.
        assertSame(hiding, tabBar.getAnimation());
        playToEnd(hiding);
        assertEquals(View.GONE, tabBar.getVisibility());
        assertNotSame(hiding, tabBar.getAnimation());
        playToEnd(tabBar.getAnimation());
        assertEquals(View.VISIBLE, tabBar.getVisibility());
    }

    /** Robolectric draws no frames, so the test steps the animation to its end. */
    private static void playToEnd(Animation animation) {
        // The first call starts the animation at "now". The second call, made one duration later,
        // takes it to its end, and the following assertions rely on its end handling having run.
        long now = SystemClock.uptimeMillis();
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + animation.getDuration(), new Transformation());
    }
}
