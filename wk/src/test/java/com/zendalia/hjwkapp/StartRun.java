/*
 * One Robolectric run with native graphics that walks the start path: the splash, then the welcome
 * screen it opens, skipped, then the tab screen. It prints the visible text of each screen and
 * draws the tab screen into a PNG.
 */
package com.zendalia.hjwkapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenterix.wk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start run: the app under Robolectric against the stub server, from the splash over
 * the welcome pages (skipped) to the tab screen and its home tab. It prints what each screen shows and saves the
 * tab screen as target/wk-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        WkTestSupport.server();
        // Printed at once, before its 3 s delay runs out.
        Activity splash = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Activity welcome = show(open(shadowOf(splash).getNextStartedActivity()));
        welcome.findViewById(R.id.tv_welcome_skip).performClick();
        Activity main = open(shadowOf(welcome).getNextStartedActivity());
        // Polls the main looper until the home list exists and fails after 10 s.
        WkTestSupport.waitFor("the home tab's news", () -> main.findViewById(R.id.lv_home_recomd_list) != null);
        show(main);

        View screen = main.getWindow().getDecorView();
        // Uses the decor view's size after setup; Bitmap.createBitmap throws
        // IllegalArgumentException if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException when the target folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/wk-start.png")) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; the unchecked cast holds only because that
        // class is an Activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns its argument so a call can wrap an activity inline.
     */
    private static Activity show(Activity activity) {
        System.out.println("-- " + activity.getClass().getSimpleName() + " --");
        print(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Walks depth-first and skips any view that is not shown, along with its whole subtree. A
     * TextView with text is printed; an empty TextView prints nothing, because it is not a
     * ViewGroup either.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
