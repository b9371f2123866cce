package com.zendalia.hjwkapp;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test support for the wk app: one stub server per test class loader, with the app's hosts
 * (util.ApiUrls) pointed at it, and the steps many tests take.
 */
public final class WkTestSupport {

    private static StubServer server;

    private WkTestSupport() {
    }

    /**
     * Starts the stub server on first use and points "wk.data.host" and "wk.passport.host" at it.
     * Call it before anything loads util.ApiUrls, e.g. first thing in a @Before method.
     */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("wk.data.host", server.baseUrl());
            System.setProperty("wk.passport.host", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A host screen set up at the position, with the extra (if any) under the position's key. */
    public static ActivityController<ReplacFragmentActivity> host(int position, Serializable extra) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplacFragmentActivity.class);
        intent.putExtra(ReplacFragmentActivity.EXTRA_POSITION, position);
        if (extra != null) {
            intent.putExtra("" + position, extra);
        }
        return Robolectric.buildActivity(ReplacFragmentActivity.class, intent).setup();
    }

    public static ReplacFragmentActivity open(int position, Serializable extra) {
        return host(position, extra).get();
    }

    /** The text of the view with the id under root, or of root itself for id 0. */
    public static String text(View root, int id) {
        return ((TextView) (id == 0 ? root : root.findViewById(id))).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A finger put down at fromY and lifted at toY, moving in ten steps. */
    public static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /**
     * Scrolls the list to its end and lets the page react as it does to a fling there: touch, fling
     * and idle, all before the next page can arrive.
     */
    public static void scrollToEnd(ListView list, AbsListView.OnScrollListener page) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int state : new int[] {AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL,
                AbsListView.OnScrollListener.SCROLL_STATE_FLING, AbsListView.OnScrollListener.SCROLL_STATE_IDLE}) {
            page.onScrollStateChanged(list, state);
        }
    }

    /** Scrolls the list back to its first row, where a pull refreshes it. */
    public static void scrollToTop(ListView list) {
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A refresh pulled at the top of the list while the server serves none of its items: the list
     * then holds only its footer, and its next frame shows just that. The items are served again
     * afterwards.
     */
    public static <T> void refreshFindingNothing(ListView list, List<T> served, Runnable refresh) throws InterruptedException {
        List<T> all = new ArrayList<>(served);
        scrollToTop(list);
        served.clear();
        try {
            refresh.run();
            waitFor("no rows", () -> list.getCount() == 1);
            list.requestLayout();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            assertSame(list.getAdapter().getView(0, null, list), list.getChildAt(0));
        } finally {
            served.addAll(all);
        }
    }
}
