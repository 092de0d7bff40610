/*
 * Builds a small media store, opens the picker over it and saves a PNG of each screen it reaches.
 * photo must run for every picture before the provider is registered, because each call writes a
 * 64x64 PNG and appends its row to the provider's static rows list. The start method drives the
 * flow: it clicks a view, takes the intent the click recorded, and builds the next activity from
 * it. idle alternates real sleeps with main-looper time so background loading can finish between
 * clicks. shoot draws the window's decor view into a bitmap and writes it under target/screens.
 */
package androidx.appcompat.mediapicker.demo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.mediapicker.activity.MediaPickerActivity;
import androidx.appcompat.mediapicker.activity.MediaPickerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.R;

/**
 * The media-picker library's example on Robolectric, the README's command for it (not a test:
 * surefire's default includes leave it out). It starts ExampleActivity, opens the image picker over
 * three photos of a media store it provides, then the album list, and draws each screen into
 * target/screens/<name>.png, named on one line.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    /**
     * Gives photo its files directory and start its permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        // Opaque ARGB colours, one per photo; with i < 2, photos 1 and 2 go into Beach and photo 3
        // into Family.
        int[] colors = {0xff3366cc, 0xffcc6633, 0xff339966};
        for (int i = 0; i < colors.length; i++) {
            photo(i + 1, i < 2 ? "Beach" : "Family", colors[i]);
        }
        // Registered only after the loop, so the provider already holds all three rows when the
        // picker first queries it.
        Robolectric.setupContentProvider(MediaPickerActivityTest.MediaStoreProvider.class, "media");
        // Granted before the picker is built, so its loaders can read the store from the start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);

        Activity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        shoot(example, "ExampleActivity");
        // Under Robolectric the click only records the intent; the next line builds the picker
        // from that recorded intent.
        example.findViewById(R.id.button1).performClick();
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                shadowOf(example).getNextStartedActivity()).setup().get();
        // Two seconds, which is 20 rounds of a 100 ms sleep followed by 100 ms of looper time.
        idle(2);
        shoot(picker, "MediaPickerActivity");
        // Switches the picker to the album list; the rows' bucket values group photos 1 and 2 into
        // one album.
        picker.findViewById(R.id.mp_recently).performClick();
        idle(2);
        shoot(picker, "MediaPickerActivity-albums");
    }

    private void photo(int id, String album, int color) throws Exception {
        // For example, filesDir/Beach/1.png; the album directory is created on the next line.
        File file = new File(app.getFilesDir(), album + "/" + id + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // a first native decode on the main thread: one that comes first on Glide's thread can
        // abort Robolectric's graphics
        BitmapFactory.decodeFile(file.getPath());
        // bucket_id and bucket_display_name both take the album name, so every photo of one album
        // shares a single bucket.
        ContentValues row = new ContentValues();
        row.put("kind", "images");
        row.put("_id", id);
        row.put("_data", file.getPath());
        // Read after the file is closed, so the size is that of the finished PNG.
        row.put("_size", file.length());
        row.put("bucket_id", album);
        row.put("bucket_display_name", album);
        MediaPickerActivityTest.MediaStoreProvider.rows.add(row);
    }

    /** Runs the main looper for the given seconds while the loaders and Glide work. */
    private static void idle(int seconds) throws InterruptedException {
        // Thread.sleep gives other threads real time, and idleFor advances the looper clock by the
        // same 100 ms, so posted callbacks whose delays have passed run on each round.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void shoot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, which is only set once setup() has laid the
        // window out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a second shot with the same name
        // overwrites the first.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(name + " " + file);
    }
}
