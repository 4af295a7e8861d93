/*
 * Runs the app from its launcher intent and reports where it lands, printing the screen's class
 * name and visible texts and saving a PNG of the screen. main runs the nested Run test through
 * JUnitCore, because AppRunner must set up the Robolectric environment before any activity can be
 * built. It prints each failure's trace and sets the exit code from the result.
 */
package com.dorrabex.equitypandit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): the server stand-in, then the app's launcher activity in Robolectric,
 * started as Android starts it; it waits out the splash and prints the screen the app lands on, and
 * saves a picture of it (target/start-screen.png). A launcher, not a test.
 */
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits 0 only if the run succeeded, so a script can test the status.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(AppRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {
        @Test
        public void start() throws Exception {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = Ui.start(launch);
            // Three seconds covers the splash delay; StartTest checks that the splash routes at 3
            // s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Activity screen = Ui.next(splash);
            // Idling again lets work posted by the landed screen's start-up run before its texts
            // are read.
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            for (String text : Ui.texts(root)) {
                System.out.println("  " + text);
            }
            // Math.max(…, 1) keeps both sides at least 1, because Bitmap.createBitmap rejects a
            // zero width or height.
            Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            // The start.picture system property overrides the output path.
            String file = System.getProperty("start.picture", "target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + file);
        }
    }
}
