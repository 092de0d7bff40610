/*
 * Checks that the photo editor either finishes at once or hands the photo to an installed editor
 * and uses the editor's output. photo writes a one-byte file to external storage, and open starts
 * the activity with that path as the only KEY_TEMPLATE entry at KEY_INDEX 0. The second test
 * installs a package record for the editor, answers the editor request with an output path,
 * presses done, and reads KEY_DATA_RESULT from the result intent.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.aldaren.videomakerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The photo editor hands a photo to the external editor app that home.json names.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityPhotoEditorTest {

    private static File photo(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A single byte, since these tests pass the file only as a path and check where it
            // ends up.
            out.write(1);
        }
        return file;
    }

    private static ActivityPhotoEditor open(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPhotoEditor.class)
                .putStringArrayListExtra("KEY_TEMPLATE", new ArrayList<>(Collections.singletonList(photo.getPath())))
                .putExtra("KEY_INDEX", 0);
        return Robolectric.buildActivity(ActivityPhotoEditor.class, intent).setup().get();
    }

    @Test
    public void withoutTheEditorAppItFinishesWithNoResult() throws IOException {
        // No editor package is installed, so the activity finishes while it is being set up.
        ActivityPhotoEditor activity = open(photo("a.jpg"));

        assertTrue(activity.isFinishing());
        // RESULT_CANCELED with no result intent means the caller gets nothing back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void editorGetsAContentUriAndItsOutputReplacesThePhoto() throws IOException {
        PackageInfo editorApp = new PackageInfo();
        editorApp.packageName = "com.example.photoeditor";
        editorApp.versionCode = 1;
        // Installing a package record with this name is enough for the activity to start the
        // editor.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(editorApp);
        File original = photo("b.jpg");
        ActivityPhotoEditor activity = open(original);

        // The editor is started for a result, so the test reads it from the for-result queue.
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.example.photoeditor", editor.getPackage());
        assertEquals("content", editor.getData().getScheme());
        assertEquals("image/*", editor.getType());

        File output = photo("edited.png");
        // Plays the editor's reply, which carries the edited file's path in the "output" extra.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("output", output.getPath()));
        shadowOf(activity).clickMenuItem(R.id.menu_action_done);
        // Idles the looper so that work posted by the done action finishes before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The first entry of KEY_DATA_RESULT is the path that replaces the original photo.
        String edited = shadowOf(activity).getResultIntent().getStringArrayListExtra("KEY_DATA_RESULT").get(0);
        assertTrue(edited.endsWith(".png"));
        assertTrue(new File(edited).exists());
        // The edited image now sits at the new .png path, and the editor's output file no longer
        // exists.
        assertFalse(output.exists());
        assertTrue(activity.isFinishing());
    }
}
