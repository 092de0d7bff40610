/*
 * Drives the TransitionSettings renderer over a timeline of one-colour PNG photos written to the
 * cache directory, draws single frames into fresh bitmaps and measures how much of each frame lies
 * close to a colour. setUp resets the renderer from getInstance, fixes a 60-pixel square output
 * and loads red then blue. The frame numbers assume 60 frames a photo with 15-frame overlaps,
 * which is 15 frames a second. The menu tests lay out a NavigationTransitionView so that its
 * RecyclerView creates rows to tap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldaren.videomakerpro.widget.NavigationTransitionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Renders slideshows of solid-colour photos and checks the pixels of the frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionSettingsTest {
    private static final int SIZE = 60;
    // With the default 4 seconds a photo, photo 1 covers frames 45..105; its transition runs 45..60.
    private static final int FIRST = 20;
    /**
     * Seven frames into photo 1's 45..60 transition, so the blend is 7/15 done.
     */
    private static final int MID_WINDOW = 52;
    private static final int SECOND = 80;

    private final TransitionSettings renderer = TransitionSettings.getInstance();
    private String red;
    private String blue;

    @Before
    public void setUp() throws Exception {
        // reset comes first so that pages, layers and a transition left by another test don't
        // carry over.
        renderer.reset();
        renderer.setSize(SIZE, SIZE);
        red = photo("red", Color.RED);
        blue = photo("blue", Color.BLUE);
        renderer.addPages(new ArrayList<>(Arrays.asList(red, blue)));
    }

    @Test
    public void fadeShowsFirstPhotoThenBlendThenSecond() {
        renderer.applyTransitionClass(DefaultTransition.class);
        // A share of 1 means every pixel is within 30 of pure red, so the 64-pixel photo must fill
        // the whole 60-pixel frame.
        assertEquals(1f, share(frame(FIRST), Color.RED), 0.01f);
        // Centre pixel only: 255 × 8/15 = 136 red and 255 × 7/15 = 119 blue, each allowed 12
        // either way.
        int mid = frame(MID_WINDOW).getPixel(SIZE / 2, SIZE / 2);
        // 7 of 15 frames in: blue at about 47 percent over red.
        assertEquals(136, Color.red(mid), 12);
        assertEquals(119, Color.blue(mid), 12);
        assertEquals(1f, share(frame(SECOND), Color.BLUE), 0.01f);
    }

    @Test
    public void shapeAndMoveTransitionsShowBothPhotosMidWindow() {
        for (Class<? extends Transition> type : Arrays.asList(CircleTransition.class, PushMoveTransition.class,
                DissolveTransition.class, WipeTransition.class, BlindsTransformer.class)) {
            renderer.applyTransitionClass(type);
            Bitmap frame = frame(MID_WINDOW);
            // A fade would fail here, since its mid pixel (136, 0, 119) is 238 from both colours
            // by share's measure, so each type must show areas of the pure photos, at least a
            // tenth of the frame each.
            assertTrue(type.getSimpleName(), share(frame, Color.RED) > 0.1f && share(frame, Color.BLUE) > 0.1f);
        }
    }

    @Test
    public void everyMenuTransitionDrawsItsWindow() {
        NavigationTransitionView menu = new NavigationTransitionView(RuntimeEnvironment.getApplication());
        ArrayList<TransitionItem> items = menu.getTransitionItems();
        assertEquals(38, items.size());
        for (TransitionItem item : items) {
            String name = item.transitionClass.getSimpleName();
            renderer.applyTransitionClass(item.transitionClass);
            // Applying a class must store it for gap 0, the one that frame 52 falls in.
            assertEquals(name, item.transitionClass, renderer.getTransitionClass(0));
            Bitmap frame = frame(MID_WINDOW);
            // Below 97 percent for both means the frame is not still a single photo, and at SECOND
            // the transition must be over.
            assertTrue(name, share(frame, Color.RED) < 0.97f && share(frame, Color.BLUE) < 0.97f);
            assertEquals(name, 1f, share(frame(SECOND), Color.BLUE), 0.01f);
        }
    }

    @Test
    public void menuTapReportsThePosition() {
        NavigationTransitionView menu = new NavigationTransitionView(RuntimeEnvironment.getApplication());
        final int[] action = new int[2];
        menu.setOnTransitionItemListener((type, position) -> {
            action[0] = type;
            action[1] = position;
        });
        // Rows exist only after a measure and layout pass, so without it getChildAt(3) finds no
        // row to click.
        layOut(menu);
        RecyclerView list = (RecyclerView) menu.getChildAt(0);
        list.getChildAt(3).performClick();
        // For this row the first value is 4 and the position is 3, and getTransitionClass maps
        // that position back to its class.
        assertEquals(4, action[0]);
        assertEquals(3, action[1]);
        assertEquals(XfermodeTransformer.class, menu.getTransitionClass(action[1]));
        // The rebound rows show the new choice.
        layOut(menu);
        assertTrue(list.getChildAt(3).isSelected());
        assertFalse(list.getChildAt(0).isSelected());
    }

    @Test
    public void frameCountIsTheTimelineAndAnAppendedPhotoEndsIt() throws Exception {
        renderer.insertPage(2, photo("green", Color.GREEN));
        // Three photos of 60 frames with two 15-frame overlaps: 180 - 30 = 150, also the end of
        // photo 2's range.
        assertEquals(3 * 60 - 2 * 15, renderer.getFrameCount());
        assertEquals(IndexRange.getRange(2)[1], renderer.getFrameCount());
        // Frame 150 itself still draws fully green, so getFrameCount is a drawable last index, not
        // one past the end.
        assertEquals(1f, share(frame(renderer.getFrameCount()), Color.GREEN), 0.01f);
    }

    @Test
    public void unreadablePhotoIsSkippedByTheNextTransition() {
        renderer.reset();
        // The middle path names a file that was never written, while red and blue keep the files
        // that setUp wrote.
        renderer.addPages(new ArrayList<>(Arrays.asList(red, new File(red + ".gone").getPath(), blue)));
        // CircleTransition shows both photos mid-window when both exist, so full blue at frame 97,
        // 7 frames into the window, shows nothing was drawn for the missing photo.
        renderer.applyTransitionClass(CircleTransition.class);
        // Photo 2's window (90..105) has no outgoing photo: it is drawn alone.
        assertEquals(1f, share(frame(97), Color.BLUE), 0.01f);
    }

    @Test
    public void layersAreDrawnInTheirTimeRangeOnly() {
        Bitmap white = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        EffectLayer text = new EffectLayer();
        text.setBitmap(white);
        text.setCenterX(15);
        text.setCenterY(15);
        // Start and end are in seconds: at 15 frames a second, 1 and 2 become frames 15 and 30.
        text.setStart(1);
        text.setEnd(2);
        text.setEffectType(TransformListener.TRANSLATE_X);
        renderer.getEffectLayers().add(text);
        ImageLayer sticker = new ImageLayer(white, 45, 45, 10, 10, 1);
        sticker.setStart(1);
        sticker.setEnd(2);
        renderer.getImageLayers().add(sticker);

        // The text is shown at frames 15..30, settled between its enter and exit slides.
        assertEquals(Color.RED, frame(10).getPixel(15, 15));
        // The 10-pixel square centred on (15, 15) spans 10..20, so this pixel lies inside it.
        assertEquals(Color.WHITE, frame(23).getPixel(15, 15));
        assertEquals(Color.RED, frame(35).getPixel(15, 15));
        // The sticker has faded in fully 7 frames after its start.
        assertEquals(Color.WHITE, frame(22).getPixel(45, 45));
        assertEquals(Color.RED, frame(35).getPixel(45, 45));
    }

    private static void layOut(View view) {
        // Exact 1080 by 200 specs give the menu a fixed size for its rows to fit in.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 200);
    }

    private Bitmap frame(int index) {
        // A new bitmap for each call, so no pixels from an earlier frame remain.
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        renderer.drawAtSize(new Canvas(bitmap), index);
        return bitmap;
    }

    /** Share of the frame's pixels close to the colour. */
    private static float share(Bitmap frame, int color) {
        int close = 0;
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int pixel = frame.getPixel(x, y);
                // The sum of the three channel gaps, alpha ignored, must be under 30: the mid-fade
                // pixel (136, 0, 119) is 119 + 0 + 119 = 238 from red.
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 30) {
                    close++;
                }
            }
        }
        // A fraction from 0 to 1, with each pixel of a 60-pixel frame worth 1/3600.
        return (float) close / (frame.getWidth() * frame.getHeight());
    }

    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded photo keeps the exact colour that share compares
            // against.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
