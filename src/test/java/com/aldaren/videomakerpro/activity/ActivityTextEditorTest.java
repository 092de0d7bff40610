/*
 * Tests the text editor: text typed in a dialog shows in the preview, and Done appends one bitmap
 * layer to the shared TransitionSettings effect list, then finishes with a result flagged "decor".
 * The effect list belongs to a singleton that outlives a single activity. Each test therefore
 * notes its size first and inspects only the layer added at that index. The second test runs at
 * xxhdpi, raises the size 18 steps and checks that descenders are not cut off by the layer's
 * bottom edge.
 */
package com.aldaren.videomakerpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.aldaren.videomakerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.ImageLayer;
import unnamed.TransitionSettings;

/**
 * The text editor: typed text, drawn into a text layer of the renderer on Done.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTextEditorTest {

    /**
     * Opens the edit dialog by clicking the preview, sets the text, confirms with the positive
     * button and then flushes the main looper.
     */
    private static void typeText(ActivityTextEditor activity, String text) {
        activity.findViewById(R.id.text_editor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doneAddsOneTextLayerHoldingTheTextAndReportsDecor() {
        ActivityTextEditor activity = Robolectric.buildActivity(ActivityTextEditor.class).setup().get();
        typeText(activity, "  Hello  ");
        // Leading and trailing spaces are trimmed before the preview shows the text.
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.text_editor)).getText().toString());
        ArrayList<ImageLayer> layers = TransitionSettings.getInstance().getEffectLayers();
        // Later layers are appended after this index, so layers.get(before) is the one Done adds.
        int before = layers.size();

        shadowOf(activity).clickMenuItem(R.id.menu_action_done);

        assertEquals(before + 1, layers.size());
        Bitmap bitmap = layers.get(before).getBitmap();
        // Counts pixels that are exactly Color.DKGRAY, the colour taken here as the text colour.
        // More than 20 means text was drawn, not only a background.
        int textPixels = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == Color.DKGRAY) {
                    textPixels++;
                }
            }
        }
        assertTrue(textPixels > 20);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("decor", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void sizeButtonGrowsThePreviewAndLargeDescendersStayInsideTheLayer() {
        ActivityTextEditor activity = Robolectric.buildActivity(ActivityTextEditor.class).setup().get();
        TextView preview = activity.findViewById(R.id.text_editor);
        float startSize = preview.getTextSize();
        for (int i = 0; i < 18; i++) {
            activity.findViewById(R.id.font_size_in).performClick();
        }
        // Eighteen presses take the size label to 61.
        assertEquals("61", ((TextView) activity.findViewById(R.id.text_size)).getText().toString());
        // The preview scales with the label from a start of 25: 61/25 gives about 2.44 times the
        // starting size, within half a pixel.
        assertEquals(startSize * 61 / 25, preview.getTextSize(), 0.5f);
        typeText(activity, "gjpqy");
        ArrayList<ImageLayer> layers = TransitionSettings.getInstance().getEffectLayers();
        int before = layers.size();

        shadowOf(activity).clickMenuItem(R.id.menu_action_done);

        Bitmap bitmap = layers.get(before).getBitmap();
        // Every pixel of the bottom row must be fully transparent, which holds only if the
        // descenders of g, j, p, q and y end above the layer's edge.
        for (int x = 0; x < bitmap.getWidth(); x++) {
            assertEquals(0, Color.alpha(bitmap.getPixel(x, bitmap.getHeight() - 1)));
        }
    }
}
