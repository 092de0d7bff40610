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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import unnamed.ImageLayer;
import unnamed.TransitionSettings;

/**
 * The text editor: typed text, drawn into a text layer of the renderer on Done.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTextEditorTest {

    @Test
    public void doneAddsOneTextLayerHoldingTheTextAndReportsDecor() {
        ActivityTextEditor activity = Robolectric.buildActivity(ActivityTextEditor.class).setup().get();
        activity.findViewById(R.id.text_editor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText("  Hello  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello", ((TextView) activity.findViewById(R.id.text_editor)).getText().toString());
        ArrayList<ImageLayer> layers = TransitionSettings.getInstance().getEffectLayers();
        int before = layers.size();

        shadowOf(activity).clickMenuItem(R.id.menu_action_done);

        assertEquals(before + 1, layers.size());
        Bitmap bitmap = layers.get(before).getBitmap();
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
}
