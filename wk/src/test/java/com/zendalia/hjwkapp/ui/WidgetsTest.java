/*
 * Exercises three custom widgets under Robolectric: the pull-to-refresh layout, the dialog builder
 * and the pager tab strip. Before each test a bare Activity is built. The test attaches a widget
 * as that activity's content and drives it with synthetic drags or clicks. It then runs the main
 * looper two seconds ahead with idle(), so that work the widget has posted has run before anything
 * is checked. Refresh callbacks are recorded as strings in a Calls listener, so each assertion
 * checks the order and the count of calls together.
 */
package com.zendalia.hjwkapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zendalia.hjwkapp.WkTestSupport;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshLayout;
import com.zendalia.hjwkapp.ui.pullrefresh.MaterialRefreshListener;
import com.zendalia.hjwkapp.ui.view.PagerTab;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogAnimation;
import com.zendalia.hjwkapp.ui.view.dialog.effects.lib.DialogBuilder;
import com.zenterix.wk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Rebuilt before every test, so no widget state carries over from one test to the next.
     */
    private Activity activity;

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs every task due on the main looper within the next two seconds of simulated time.
        // Delayed callbacks and animation steps that a widget posts therefore finish before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger put down at fromY and lifted at toY, moving in ten steps. */
    private static void drag(View view, float fromY, float toY) {
        // The shared helper synthesizes the touch events. The idle that follows lets the layout's
        // posted reactions to the gesture run.
        WkTestSupport.drag(view, fromY, toY);
        idle();
    }

    /**
     * Appends one string per callback in arrival order. Comparing the whole list with List.of(...)
     * catches a missing call, an extra call or a repeated call.
     */
    static class Calls implements MaterialRefreshListener {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void onRefresh(MaterialRefreshLayout layout) {
            calls.add("refresh");
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout layout) {
            calls.add("more");
        }

        @Override
        public void onfinish() {
            calls.add("finish");
        }
    }

    /**
     * Wraps a three-row ListView so the layout has a scrollable child to pull against. The layout
     * is set as content so it is measured and laid out, and the idle lets that first pass finish
     * before any drag starts.
     */
    private MaterialRefreshLayout refreshLayout(Calls calls) {
        MaterialRefreshLayout layout = new MaterialRefreshLayout(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        layout.addView(list);
        layout.setCusstomStyle(true);
        layout.setMaterialRefreshListener(calls);
        activity.setContentView(layout);
        idle();
        return layout;
    }

    @Test
    public void pullDownPastThresholdRefreshesOnceUntilFinished() {
        Calls calls = new Calls();
        MaterialRefreshLayout layout = refreshLayout(calls);

        // A 50-pixel pull (10 to 60) stays under the refresh distance. The later 390-pixel pull
        // (10 to 400) goes past it.
        drag(layout, 10, 60);
        assertEquals("a short pull does nothing", 0, calls.calls.size());

        drag(layout, 10, 400);
        assertEquals(List.of("refresh"), calls.calls);
        assertTrue(layout.isRefreshing());
        // The same long pull, repeated while the layout still reports refreshing, must not call
        // onRefresh again.
        drag(layout, 10, 400);
        assertEquals("no second refresh while one runs", List.of("refresh"), calls.calls);

        // From a worker thread, as the pages' network callbacks do.
        Thread worker = new Thread(layout::finishRefresh);
        // join makes sure finishRefresh has returned. The idle that follows runs whatever it
        // posted to the main looper, and only then are the state and the "finish" callback
        // checked.
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            // Turns the interrupt into a test failure, so the method needs no throws clause.
            throw new AssertionError(e);
        }
        idle();
        assertFalse(layout.isRefreshing());
        assertEquals(List.of("refresh", "finish"), calls.calls);
    }

    @Test
    public void pullUpLoadsMoreOnlyWhenLoadMoreIsOn() {
        Calls calls = new Calls();
        MaterialRefreshLayout layout = refreshLayout(calls);

        // Dragging upward from 400 to 10 is a pull up. It triggers a load-more, which shows that
        // load-more is on by default.
        drag(layout, 400, 10);
        assertEquals(List.of("more"), calls.calls);
        drag(layout, 400, 10);
        assertEquals("no second load while one runs", List.of("more"), calls.calls);
        // No idle comes between this call and the assertion, so on the test thread the "finish"
        // callback is delivered synchronously.
        layout.finishRefreshing();
        assertEquals(List.of("more", "finish"), calls.calls);

        // With load-more switched off, the same upward pull adds nothing to the recorded calls.
        layout.setLoadMore(false);
        drag(layout, 400, 10);
        assertEquals(List.of("more", "finish"), calls.calls);
    }

    @Test
    public void dialogShowsItsPartsAndItsButtonsFire() {
        List<String> clicks = new ArrayList<String>();
        DialogBuilder builder = DialogBuilder.getInstance(activity);
        builder.withTitle("温馨提示").withTitleColor("#222222").withMessage("继续下载?")
                .withEffect(DialogAnimation.Fadein).withDuration(700)
                .withButton1Text("取消下载").withButton2Text("继续下载")
                .setButton1Click(v -> clicks.add("1"))
                .setButton2Click(v -> clicks.add("2")).show();

        // The dialog that show() just opened. text() also fails the test if any of these views is
        // hidden.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("温馨提示", text(dialog, R.id.dialog_builder_title));
        assertEquals("继续下载?", text(dialog, R.id.dialog_builder_message));
        assertEquals("取消下载", text(dialog, R.id.dialog_builder_button1));
        assertEquals("继续下载", text(dialog, R.id.dialog_builder_button2));
        // Button 1 is clicked before button 2. The recorded order therefore proves that each
        // button runs its own listener.
        dialog.findViewById(R.id.dialog_builder_button1).performClick();
        dialog.findViewById(R.id.dialog_builder_button2).performClick();
        assertEquals(List.of("1", "2"), clicks);

        // create() on the same activity sets up the dialog on screen again (the update check's
        // "checking" dialog becomes its result); one button only, no message.
        assertSame(builder, DialogBuilder.create(activity));
        // The later assertions still read from the earlier Dialog reference, so this call
        // reconfigures that same dialog rather than opening a new one. A null message hides the
        // message view, and single-button mode hides button 1.
        builder.setMessage((CharSequence) null).setConfirmText("").setCancelText("确定").setSingleButton()
                .build().show();
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_builder_message).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_builder_button1).getVisibility());
        assertEquals("确定", text(dialog, R.id.dialog_builder_button2));

        // Once dismissed, the next use starts from an empty dialog.
        builder.dismiss();
        idle();
        // The layout given to setCustomView is inflated into the fresh dialog. Its text_more view
        // must be on screen, while the title and button 2 stay hidden.
        DialogBuilder.getInstance(activity).setCustomView(R.layout.listview_footer, activity).show();
        Dialog next = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, next.findViewById(R.id.dialog_builder_title).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.dialog_builder_button2).getVisibility());
        assertTrue(next.findViewById(R.id.text_more).isShown());
    }

    /**
     * Checks visibility before reading, so a hidden view that holds the right text still fails.
     * The id must name a TextView, or the cast throws.
     */
    private static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        assertTrue(view.isShown());
        return view.getText().toString();
    }

    @Test
    public void pagerTabFollowsItsViewPager() {
        final String[] titles = {"攻略", "视频", "礼包"};
        ViewPager pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        // A minimal adapter for three pages. Each page is a TextView showing its title.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText(titles[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as the key.
                return view == object;
            }
        });
        PagerTab tab = new PagerTab(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A width of -1 is MATCH_PARENT. The strip gets 100 pixels of height and the pager 300.
        root.addView(tab, new LinearLayout.LayoutParams(-1, 100));
        root.addView(pager, new LinearLayout.LayoutParams(-1, 300));
        activity.setContentView(root);
        List<Integer> selected = new ArrayList<Integer>();
        // The listener goes on the tab, not the pager. The final assertion shows that the tab
        // forwards the pager's page selections to it.
        tab.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        tab.setViewPager(pager);
        idle();

        // One child per adapter page, each labelled by getPageTitle.
        assertEquals(3, tab.getChildCount());
        assertEquals("视频", ((TextView) tab.getChildAt(1)).getText().toString());
        assertTrue(tab.getChildAt(0).isSelected());

        pager.setCurrentItem(2);
        idle();
        assertTrue(tab.getChildAt(2).isSelected());
        assertFalse(tab.getChildAt(0).isSelected());

        // Clicking a tab moves the pager. The list [2, 1] shows that both the pager-driven change
        // and the click-driven change reach the listener, and that the initial page 0 is not
        // reported.
        tab.getChildAt(1).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab.getChildAt(1).isSelected());
        assertEquals(List.of(2, 1), selected);
    }
}
