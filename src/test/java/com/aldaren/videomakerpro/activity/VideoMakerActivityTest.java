/*
 * Drives VideoMakerActivity started with a red and a blue photo, and checks the TransitionSettings
 * singleton it edits and the bitmaps its preview draws. The tool and content strips are
 * RecyclerViews reached through item, which waits for a strip to appear and forces a 480x120
 * layout so the wanted position has a view. Screens the editor opens are never really started: the
 * test takes the recorded request and either hands back a result with receiveResult or builds the
 * next activity from that request. The main looper is idled after each action, and idleFor
 * advances the clock where playback or delayed updates depend on time.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.widget.NavigationMusicView;
import com.aldaren.videomakerpro.widget.NavigationPhotoView;
import com.aldaren.videomakerpro.widget.NavigationTransitionView;
import com.aldaren.videomakerpro.widget.PreviewVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppConfig;
import unnamed.ImageLayer;
import unnamed.IndexRange;
import unnamed.ScaleConfig;
import unnamed.StorageUtils;
import unnamed.TransitionSettings;

/**
 * The editor over two solid photos, red then blue: its preview, its tools and the screens they
 * open, handed back their results as the system does.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMakerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same singleton the editor writes its pages, layers and frame count into.
     */
    private final TransitionSettings renderer = TransitionSettings.getInstance();
    /**
     * Saved before a test changes the process-wide static, and restored in tearDown.
     */
    private final float scale = ScaleConfig.scale;
    private String red;
    private String blue;
    private VideoMakerActivity editor;

    @Before
    public void setUp() throws Exception {
        // photo writes solid 32x32 PNGs into the app's files directory.
        red = SaveVideoActivityTest.photo("red", Color.RED);
        blue = SaveVideoActivityTest.photo("blue", Color.BLUE);
        editor = Robolectric.buildActivity(VideoMakerActivity.class, new Intent(app, VideoMakerActivity.class)
                .putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(Arrays.asList(red, blue)))).setup().get();
        // Lets the editor finish what its creation posted before a test starts.
        idle();
    }

    @After
    public void tearDown() {
        ScaleConfig.scale = scale;
    }

    @Test
    public void showsThePhotosInOrderAndPlaysThemAtFifteenFramesASecond() {
        NavigationPhotoView photos = editor.findViewById(R.id.photo_view);
        // The photo strip and the renderer both keep the order of the intent's list.
        assertEquals(Arrays.asList(red, blue), Arrays.asList(photos.getPhoto(0), photos.getPhoto(1)));
        assertEquals(Arrays.asList(red, blue), renderer.getPagePaths());
        // Before playing, the preview shows the first photo.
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
        // Tool 4 opens the transition strip. The preview at the same frame is drawn once with
        // transition 10 and once with transition 29, and the two bitmaps must differ.
        tap(R.id.tool_view, 4);
        tap(R.id.transition_view, 10);
        Bitmap fade = previewAt(frame);
        tap(R.id.transition_view, 29);

        assertFalse(fade.sameAs(previewAt(frame)));
    }

    @Test
    public void aTextFromTheTextEditorIsALayerThePreviewDraws() throws Exception {
        // Tool 7 starts the text editor for a result. The test builds that screen from the
        // recorded intent, types Hello into its dialog and presses done.
        tap(R.id.tool_view, 7);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        ActivityTextEditor textEditor = Robolectric.buildActivity(ActivityTextEditor.class, request.intent).setup().get();
        textEditor.findViewById(R.id.text_editor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("Hello");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(textEditor).clickMenuItem(R.id.menu_action_done);
        // The text editor's result goes back to the editor as the system would deliver it, which
        // must add exactly one effect layer.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(textEditor).getResultIntent());
        idle();
        assertEquals(1, renderer.getEffectLayers().size());

        // play, then pause on a frame past the text's entrance
        editor.findViewById(R.id.image_play).performClick();
        editor.findViewById(R.id.image_play).performClick();
        // Frame 30 is expected to fall on the red photo, whose red channel is full, so pixels with
        // red under 128 come from the text. More than 20 of them shows the text was drawn.
        assertTrue(darkPixels(previewAt(30)) > 20);
    }

    @Test
    public void theAddedMusicAndTheSizeGoToTheSaveWhoseVideoHasTheTimelinesFrames() throws Exception {
        File tone = new File(app.getFilesDir(), "tone.mp3");
        // Generates a 5 s sine tone so the save has real audio to merge.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=5",
                tone.getPath()).start().waitFor());
        tap(R.id.tool_view, 5);
        // Tool 5 shows the music strip. Adding music asks BackgroundMusicActivity for a track as
        // long as the timeline.
        editor.findViewById(R.id.layout_add_music).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(BackgroundMusicActivity.class.getName(), request.intent.getComponent().getClassName());
        // The duration is frames at 15 per second, in milliseconds: a timeline of 105 frames asks
        // for 7000 ms.
        assertEquals(renderer.getFrameCount() * 1000L / 15, request.intent.getLongExtra("duration_ms", 0));
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("output", new ArrayList<>(Arrays.asList(tone.getPath()))));
        // 2 s a photo: 2 * 30 - 15 = 45 frames
        ScaleConfig.scale = 2;

        // Done starts SaveVideoActivity with the music path and 720 as KEY_INDEX. The test builds
        // that screen from the intent itself and waits for its saved dialog.
        shadowOf(editor).clickMenuItem(R.id.menu_action_done);
        Intent save = shadowOf(editor).getNextStartedActivity();
        assertEquals(tone.getPath(), save.getStringExtra("KEY_FILE_PATH"));
        assertEquals(720, save.getIntExtra("KEY_INDEX", 0));
        Robolectric.buildActivity(SaveVideoActivity.class, save).setup();
        SaveVideoActivityTest.awaitDialog();

        // The saved video must be 720x720, hold as many frames as the renderer's timeline and
        // carry an audio stream on the next line.
        String streams = SaveVideoActivityTest.probe(StorageUtils.getOutputDir(app, AppConfig.OUTPUT_FOLDER).listFiles()[0]);
        assertTrue(streams, streams.startsWith("video,720,720," + renderer.getFrameCount() + "\naudio,"));
    }

    @Test
    public void aStickerIsALayerInTheMiddleThatItsDeleteHandleRemoves() throws Exception {
        // Tool 6 opens the sticker picker, whose result is a bundled sticker path.
        tap(R.id.tool_view, 6);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ActivitySticker.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("KEY_DATA_RESULT", "file:///android_asset/sticker/circle/1.png"));
        idle();
        ImageLayer sticker = renderer.getImageLayers().get(0);
        View decor = editor.findViewById(R.id.decor_view);
        // The new sticker is centred horizontally in the decor view, within 1 px.
        assertEquals(decor.getWidth() / 2f, sticker.getCenterX(), 1);

        // The top-left corner of the sticker's box. A down and an up there with no move in between
        // removes the layer.
        float x = sticker.getCenterX() - sticker.getWidth() / 2, y = sticker.getCenterY() - sticker.getHeight() / 2;
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(renderer.getImageLayers().isEmpty());
    }

    @Test
    public void aStickerMovesOnlyWhenItsOwnBodyIsDragged() throws Exception {
        tap(R.id.tool_view, 6);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("KEY_DATA_RESULT", "file:///android_asset/sticker/circle/1.png"));
        idle();
        ImageLayer sticker = renderer.getImageLayers().get(0);
        View decor = editor.findViewById(R.id.decor_view);
        float x = sticker.getCenterX(), y = sticker.getCenterY();

        // A drag that starts at (1, 1), off the sticker, must leave it in place. A drag from its
        // centre must move it by exactly the 20 px of the drag.
        drag(decor, 1, 1);
        assertEquals(x, sticker.getCenterX(), 0);
        drag(decor, x, y);
        assertEquals(x + 20, sticker.getCenterX(), 0);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void resettingTheMusicAndClearingTheTransitionsEmptyTheirStrips() throws Exception {
        File song = new File(app.getFilesDir(), "song.mp3");
        // An empty file is enough for the music strip. createNewFile returns false, failing the
        // test, if the file is already there.
        assertTrue(song.createNewFile());
        tap(R.id.tool_view, 5);
        editor.findViewById(R.id.layout_add_music).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("output", new ArrayList<>(Arrays.asList(song.getPath()))));
        // Lets everything due within 20 ms on the main looper run before the strip's children are
        // counted.
        play(Duration.ofMillis(20));
        NavigationMusicView music = editor.findViewById(R.id.music_view);
        assertEquals(1, list(music).getChildCount());
        // reset empties the music strip and shows its hint text again.
        music.reset();
        play(Duration.ofMillis(20));
        assertEquals(0, list(music).getChildCount());
        assertEquals(View.VISIBLE, music.findViewById(R.id.text_hint).getVisibility());

        tap(R.id.tool_view, 4);
        // Picking transition 0 puts at least one entry in the transition strip, which
        // clearTransitions then empties.
        item(R.id.transition_view, 0);
        play(Duration.ofMillis(20));
        NavigationTransitionView transitions = editor.findViewById(R.id.transition_view);
        assertTrue(list(transitions).getChildCount() > 0);
        transitions.clearTransitions();
        play(Duration.ofMillis(20));
        assertEquals(0, list(transitions).getChildCount());
    }

    @Test
    public void filterThemeAndEffectLayTheirBundledImagesOverThePhotos() throws Exception {
        editor.findViewById(R.id.image_play).performClick();
        // Tool 1 is the filter strip. Filter 2 gives the red photo's centre some blue while
        // keeping some red.
        tap(R.id.tool_view, 1);
        tap(R.id.filter_view, 2);
        int filtered = centre(previewAt(30));
        assertTrue(Color.blue(filtered) > 0 && Color.red(filtered) > 0);

        tap(R.id.tool_view, 2);
        tap(R.id.theme_view, 2);
        // Theme 2 paints the corner pixel with this colour. Theme 1 brings back the filtered
        // corner, equal to the filtered centre since the photo is solid. Theme 0 opens the
        // photo-frame picker instead.
        assertEquals(Color.rgb(25, 118, 210), previewAt(30).getPixel(1, 1));
        tap(R.id.theme_view, 1);
        assertEquals(filtered, previewAt(30).getPixel(1, 1));
        tap(R.id.theme_view, 0);
        assertEquals(ActivityPhotoFrame.class.getName(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent().getClassName());

        Bitmap plain = previewAt(30);
        tap(R.id.tool_view, 3);
        tap(R.id.effect_view, 1);
        // Effect 1 unpacks three files into the snow folder of the .effect work directory and
        // changes the drawn preview.
        assertEquals(3, new File(StorageUtils.getWorkDir(app, ".effect"), "snow").list().length);
        assertFalse(plain.sameAs(previewAt(30)));
    }

    @Test
    public void thePhotoStripEditsDuplicatesDeletesAndAddsPhotos() throws Exception {
        String green = SaveVideoActivityTest.photo("green", Color.GREEN);
        // Entry 0 of a photo's edit menu starts the photo editor for that index. Its result
        // replaces the whole page list, here red by green.
        choose(item(R.id.photo_view, 0).findViewById(R.id.image_edit), 0);
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(0, edit.intent.getIntExtra("KEY_INDEX", -1));
        shadowOf(editor).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(Arrays.asList(green, blue))));
        assertEquals(Arrays.asList(green, blue), renderer.getPagePaths());

        // Entry 1 duplicates the photo after itself, and entry 2 deletes it.
        choose(item(R.id.photo_view, 1).findViewById(R.id.image_edit), 1);
        assertEquals(Arrays.asList(green, blue, blue), renderer.getPagePaths());
        choose(item(R.id.photo_view, 0).findViewById(R.id.image_edit), 2);
        assertEquals(Arrays.asList(blue, blue), renderer.getPagePaths());

        // Position 2 is past the last photo and opens the image picker, and the picked photo is
        // appended.
        tap(R.id.photo_view, 2);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ActivityPickImage.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(Arrays.asList(red))));
        assertEquals(Arrays.asList(blue, blue, red), renderer.getPagePaths());
        NavigationPhotoView photos = editor.findViewById(R.id.photo_view);
        assertEquals(Arrays.asList(blue, blue, red), Arrays.asList(photos.getPhoto(0), photos.getPhoto(1), photos.getPhoto(2)));
    }

    @Test
    public void theDurationSetsTheSecondsOfEachPhoto() throws Exception {
        choose(item(R.id.tool_view, 8), 0);
        // 2 s and the transition's second: 2 * 45 - 15
        assertEquals(75, renderer.getFrameCount());
    }

    private void idle() {
        // Runs only what is already due on the main looper, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play(Duration duration) {
        // Advances the looper's clock by the duration and runs everything that comes due, which is
        // how playback moves forward here.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /**
     * Draws the preview after setting its frame index directly, without playing up to that frame.
     */
    private Bitmap previewAt(int frame) {
        ((PreviewVideoView) editor.findViewById(R.id.preview_view)).setFrameIndex(frame);
        return preview();
    }

    private Bitmap preview() {
        View view = editor.findViewById(R.id.preview_view);
        // The preview must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves, e.g. pixel (120, 80) of a 240x160 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Depth-first: the view itself, then each child in order. Null when no RecyclerView is found.
     */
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

    private void tap(int strip, int position) throws InterruptedException {
        item(strip, position).performClick();
        idle();
    }

    /** Presses at the point and moves the finger 20 px to the right. */
    private static void drag(View view, float x, float y) {
        // Down, move and up at 0, 10 and 300 ms, with the move and the up both 20 px right of the
        // press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, x + 20, y, 0));
    }

    /** Clicks a view that opens a list dialog, and an entry of the list. */
    private void choose(View view, int entry) {
        view.performClick();
        // The latest dialog must be an AlertDialog with a list. The entry is clicked through its
        // ListView shadow, then the looper idles.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(entry);
        idle();
    }

    private static int darkPixels(Bitmap bitmap) {
        // Counts pixels whose red channel is under 128, which includes black and blue pixels.
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                count += Color.red(bitmap.getPixel(x, y)) < 128 ? 1 : 0;
            }
        }
        return count;
    }

    /** An entry of a strip, once the strip has loaded and scrolled it into view. */
    private View item(int strip, int position) throws InterruptedException {
        RecyclerView list = null;
        // Polls up to 200 times at 10 ms for the strip's list. If it never appears, the scroll
        // below throws a NullPointerException.
        for (int i = 0; i < 200 && (list = list(editor.findViewById(strip))) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        list.scrollToPosition(position);
        // A forced 480x120 px measure and layout binds the scrolled-to position, so its view
        // holder exists even where the real layout has not run.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 120);
        // The lookup returns null if the position still got no view, which throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
