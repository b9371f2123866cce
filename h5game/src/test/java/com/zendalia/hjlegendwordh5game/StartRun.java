/*
 * Renders MainActivity's first screen against the stub server. It waits up to about five seconds
 * for a dialog, then draws the window and any showing dialog into one bitmap. It prints the
 * visible texts and the page address and writes the image as a PNG.
 */
package com.zendalia.hjlegendwordh5game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendalia.hjlegendwordh5game.utils.HjNetworkUrlSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The README's start run: the app under Robolectric against the stub server. It prints what the
 * screen shows and saves it as target/h5game-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            HjNetworkUrlSettings.sRequestAppUpdateUrl = server.baseUrl() + "/apk/report/checkupdate?";
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // At most 100 turns of 50 ms, about 5 s; the loop stops as soon as any dialog exists,
            // showing or not.
            for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            View screen = activity.getWindow().getDecorView();
            // Takes the decor view's laid-out size; a width or height of 0 would make createBitmap
            // throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            print(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                // Centres the dialog over the screen; for example, a 480-wide screen and a
                // 400-wide dialog shift it right by 40.
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                System.out.println("-- dialog --");
                print(window);
            }
            // A relative path: the file lands in target/ under the working directory, which must
            // already exist.
            try (FileOutputStream out = new FileOutputStream("target/h5game-start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the visible views depth first, printing non-empty texts, and prints a WebView's
     * address instead of its children.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getClass().getSimpleName().equals("WebView")) {
            System.out.println("[web page] " + ((android.webkit.WebView) view).getUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
