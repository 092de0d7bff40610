package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.widget.NavigationPhotoView;
import com.aldaren.videomakerpro.widget.PreviewVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.IndexRange;
import unnamed.TransitionSettings;

/**
 * The editor over two solid photos, red then blue: its preview, its tools and the screens they
 * open, handed back their results as the system does.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TransitionSettings renderer = TransitionSettings.getInstance();
    private String red;
    private String blue;
    private VideoMakerActivity editor;

    @Before
    public void setUp() throws Exception {
        red = photo("red", Color.RED);
        blue = photo("blue", Color.BLUE);
        editor = Robolectric.buildActivity(VideoMakerActivity.class, new Intent(app, VideoMakerActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(Arrays.asList(red, blue)))).setup().get();
        idle();
    }

    @Test
    public void showsThePhotosInOrderAndPlaysThemAtFifteenFramesASecond() {
        NavigationPhotoView photos = editor.findViewById(R.id.photo_view);
        assertEquals(Arrays.asList(red, blue), Arrays.asList(photos.getPhoto(0), photos.getPhoto(1)));
        assertEquals(Arrays.asList(red, blue), renderer.getPagePaths());
        assertEquals(Color.RED, centre(preview()));

        // 4 s a photo, the last of them the transition: the blue photo is whole at frame 60
        play(Duration.ofMillis(4100));
        assertEquals(Color.BLUE, centre(preview()));
    }

    @Test
    public void aTransitionChangesWhatTheTransitionWindowShows() throws Exception {
        editor.findViewById(R.id.image_play).performClick();
        // the middle of the blue photo's transition window
        int frame = IndexRange.getRange(1)[0] + 7;
        tap(R.id.tool_view, 4);
        tap(R.id.transition_view, 10);
        Bitmap fade = previewAt(frame);
        tap(R.id.transition_view, 29);

        assertFalse(fade.sameAs(previewAt(frame)));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private Bitmap previewAt(int frame) {
        ((PreviewVideoView) editor.findViewById(R.id.preview_view)).setFrameIndex(frame);
        return preview();
    }

    private Bitmap preview() {
        View view = editor.findViewById(R.id.preview_view);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** Taps an entry of a strip, once the strip has loaded and scrolled it into view. */
    private void tap(int strip, int position) throws InterruptedException {
        RecyclerView list = null;
        for (int i = 0; i < 200 && (list = list(editor.findViewById(strip))) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private String photo(String name, int color) throws Exception {
        File file = new File(app.getFilesDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
