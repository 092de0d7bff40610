/*
 * Walks the app from its launcher entry to the main menu, as a person tapping the icon would. Each
 * pass builds the activity named by the current intent, idles the main looper, saves a screenshot
 * and prints its path. Unless that screen is the main menu, the loop advances the looper clock one
 * second at a time until the activity records its next intent, and that intent drives the
 * following pass. shoot names each file after the activity class.
 */
package com.aldaren.videomakerpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.aldaren.videomakerpro.activity.ActivityMainMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on Robolectric, the README's start command (not a test: surefire's default
 * includes leave it out). It plays the launcher: starts the launcher activity of the application,
 * runs the main looper until the app starts its next screen, starts that one, and so on until the
 * main menu. Each screen is drawn into target/screens/<Activity>.png and named on one line.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, which resolves the manifest's launcher
        // activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (true) {
            // Loads the class that the intent's component names; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs the callbacks that setup() posted, so the screenshot shows the screen after
            // they have run.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(screen.getSimpleName() + " " + shoot(activity));
            // The main menu ends the walk, so it is the one screen that never waits for a next
            // intent.
            if (screen == ActivityMainMenu.class) {
                return;
            }
            // The next screen the app starts; the splash waits for its ads, which never fill.
            for (int second = 0; (intent = shadowOf(activity).getNextStartedActivity()) == null; second++) {
                // 300 checks with one second of looper time between them, so a screen may take up
                // to five simulated minutes before the walk fails with its name.
                if (second == 300) {
                    throw new IllegalStateException(screen.getSimpleName() + " starts no screen");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
    }

    /**
     * Returns the written file so that start can print its path next to the screen name.
     */
    private static File shoot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Files are named after the activity's simple class name, so a screen that appears twice
        // keeps only its last shot.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
