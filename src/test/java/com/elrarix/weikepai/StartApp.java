/*
 * Backend.start runs before the launcher intent is resolved, and open passes each intent to
 * JobTestBase.follow. The polling loop in start keeps following whatever the current screen
 * starts, and collectTexts then walks the final window's view tree.
 */
package com.elrarix.weikepai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does (README: the start command): the backend stand-in starts, Robolectric creates the
 * real Myapplication and launches the manifest's launcher activity, and each screen the app opens is started in
 * turn. Prints the screen it comes to rest on and saves its screenshot to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launcher);
        // Polls every 50 ms and moves the 3-second deadline forward each time a new screen opens,
        // so the loop ends only after 3 seconds with no new activity. For example, a screen that
        // starts the next one after 1 s keeps the loop running until about 4 s.
        for (long until = System.currentTimeMillis() + 3000; System.currentTimeMillis() < until; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only intents started by the current screen are checked, and each one is taken off
            // Robolectric's queue, so it is opened only once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = open(next);
                until = System.currentTimeMillis() + 3000;
            }
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getName() + "\nTexts:" + texts);
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path comes from the "screenshot" system property and is resolved against the
        // working directory.
        try (OutputStream out = new FileOutputStream(System.getProperty("screenshot", "target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity open(Intent intent) {
        System.out.println("Opening " + intent.getComponent().getClassName());
        return JobTestBase.follow(intent);
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with its whole subtree, and
     * empty texts are skipped. Each text is appended as " [text]".
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
