/*
 * Lets the user compose one line of styled text and turns it into a bitmap overlay for the video.
 * Each toolbar button or dialog updates a field and the preview TextView together; bold, skew,
 * underline and strike are toggled on the preview's own paint, so the fields follow what the
 * preview shows. When Done is chosen, the fields are replayed onto a fresh Paint to draw the
 * bitmap. The EffectLayer is then filled with those settings and the bitmap, appended to the
 * shared TransitionSettings list, and the activity returns RESULT_OK. onCreate must run first,
 * because every handler uses the views and paint it looks up.
 */
package com.aldaren.videomakerpro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.ViewUtil;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.aldaren.videomakerpro.R;
import com.aldaren.videomakerpro.widget.TypefaceView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import unnamed.DensityUtils;
import unnamed.EffectLayer;
import unnamed.TransitionSettings;

/**
 * Every button click reaches the single onClick, which dispatches on view id; both color pickers
 * report back through onColorSelected, which tells them apart by dialog id.
 */
public class ActivityTextEditor extends SuperActivity implements View.OnClickListener, ColorPickerDialogListener {
    /**
     * The toolbar arrow goes through onBackPressed, so leaving this way never reaches the Done
     * path that sets RESULT_OK.
     */
    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    /**
     * One layer per editor instance; it is only filled in and published when Done produces a
     * bitmap.
     */
    private final EffectLayer effectLayer = new EffectLayer();
    private TextView textPreview;
    /**
     * Held in the unit passed to TextView.setTextSize (sp by default). The bitmap and the layer
     * get it converted with DensityUtils.toPixels.
     */
    private float textSize = 25F;
    private TextView sizeLabel;
    private ImageView shadowColorButton;
    private ImageView textColorButton;
    private boolean bold;
    private ImageView boldButton;
    /**
     * Either 0 for upright text or -0.25 for the italic slant, as set by the italic toggle.
     */
    private float skewX;
    private ImageView italicButton;
    private boolean underlined;
    private ImageView underlineButton;
    private boolean strikeThrough;
    private ImageView strikeButton;
    private ImageView alignLeftButton;
    private ImageView alignCenterButton;
    private ImageView alignRightButton;
    /**
     * Starts at 0, which matches neither START nor END, so the bitmap centers the text until an
     * alignment button is pressed.
     */
    private int gravity;
    private int textColor = Color.DKGRAY;
    private int shadowColor = Color.TRANSPARENT;
    /**
     * This is the preview's own paint, so changing it restyles the preview directly, and its
     * current flags decide the next toggle state.
     */
    private TextPaint textPaint;
    /**
     * Stays 1 until onCreate reads the display metrics; the shadow blur radius is density * 2 in
     * both the preview and the bitmap.
     */
    private float density = 1.0f;
    private ColorStateList activeColor;
    private ColorStateList inactiveColor;
    private TypefaceView fontView;

    /**
     * Any Throwable from drawing, such as an OutOfMemoryError on a large bitmap, gets one retry
     * after a System.gc() call; a second failure yields null, the same as empty text.
     */
    private Bitmap renderTextBitmap() {
        try {
            return drawTextBitmap();
        } catch (Throwable e) {
            try {
                System.gc();
                return drawTextBitmap();
            } catch (Throwable t) {
                return null;
            }
        }
    }

    /**
     * Sizes the bitmap to the measured text bounds plus an 80 px horizontal and 40 px vertical
     * margin, and places the text inside it according to the chosen alignment.
     */
    private Bitmap drawTextBitmap() {
        String text = textPreview.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setTextSize(DensityUtils.toPixels(this, textSize));
        p.setColor(textColor);
        // Uses the same radius and 2 px offsets as the preview's shadow, so the bitmap looks like
        // what was edited.
        p.setShadowLayer(density * 2, 2, 2, shadowColor);
        p.setFakeBoldText(bold);
        p.setStrikeThruText(strikeThrough);
        p.setTextSkewX(skewX);
        p.setUnderlineText(underlined);
        // The font is not kept in a field; it is read back from the preview, where the font dialog
        // applied it.
        p.setTypeface(textPreview.getTypeface());
        Rect r = new Rect();
        p.getTextBounds(text, 0, text.length(), r);
        // For example, bounds 200 px wide and 50 px tall give a 280 x 90 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(r.width() + 80, r.height() + 40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x;
        // With a 280 px wide bitmap and 200 px of text, START draws at x 0, END at x 80, and
        // anything else, including CENTER and the initial 0, at x 40.
        if (gravity == Gravity.START) {
            x = 0.f;
        } else if (gravity == Gravity.END) {
            x = 80.f;
        } else {
            x = 40.f;
        }
        // The bottom of the measured bounds sits 20 px above the bottom edge, which is half of the
        // vertical margin, so descenders stay inside the bitmap.
        canvas.drawText(text, x, canvas.getHeight() - 20.f - r.bottom, p);
        return bitmap;
    }

    /**
     * The dialog id tells onColorSelected which color to update: 8 for the shadow, 9 for the text.
     */
    private void showColorPicker(int initialColor, boolean forShadow) {
        try {
            ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                    .setDialogType(ColorPickerDialog.TYPE_CUSTOM).setAllowPresets(false).setDialogId(
                    forShadow ? 8 : 9).setColor(initialColor).setShowAlphaSlider(true).create();
            colorPickerDialog.setColorPickerDialogListener(this);
            colorPickerDialog.show(getSupportFragmentManager(), "color-picker-dialog");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {

    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        switch (dialogId) {
            case 8: {
                // A fully transparent shadow is allowed, but the button is tinted gray instead so
                // it stays visible.
                int buttonTint = (Color.alpha(color) == 0) ? Color.GRAY : color;
                shadowColor = color;
                textPreview.setShadowLayer(density * 2, 2, 2, color);
                ImageViewCompat.setImageTintList(shadowColorButton, ColorStateList.valueOf(buttonTint));
                break;
            }
            case 9: {
                // Colors with zero alpha are ignored for the text, so the previous text color is
                // kept rather than making the text invisible.
                if (Color.alpha(color) > 0) {
                    textColor = color;
                    textPreview.setTextColor(color);
                    ImageViewCompat.setImageTintList(textColorButton, ColorStateList.valueOf(color));
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_editor) {
            showTextInputDialog();
        } else if (id == R.id.font_size_in) {
            // Larger steps up by 2 and smaller steps down by 1; the label shows the size truncated
            // to an int, so 25 becomes 27 and then 26.
            textPreview.setTextSize(textSize += 2);
            sizeLabel.setText(String.valueOf((int) textSize));
        } else if (id == R.id.font_size_out) {
            textPreview.setTextSize(--textSize);
            sizeLabel.setText(String.valueOf((int) textSize));
        } else if (id == R.id.shadow_color) {
            // When no shadow has been chosen yet (still transparent), the picker opens on black
            // instead of an invisible color.
            int shadowColor = Color.alpha(this.shadowColor) == 0 ? Color.BLACK : this.shadowColor;
            showColorPicker(shadowColor, true);
        } else if (id == R.id.text_color) {
            showColorPicker(textColor, false);
        } else if (id == R.id.text_font) {
            showFontDialog();
        } else if (id == R.id.text_size) {
            showSizeDialog();
        } else if (id == R.id.text_bold) {
            // The new state is the opposite of what the preview paint currently has, and the field
            // keeps it for the bitmap and the layer.
            bold = !textPaint.isFakeBoldText();
            textPaint.setFakeBoldText(bold);
            ImageViewCompat.setImageTintList(boldButton, bold ? activeColor : inactiveColor);
        } else if (id == R.id.text_italic) {
            // Flips between -0.25 and 0 based on the paint's current skew, so pressing twice
            // returns to upright text.
            skewX = (textPaint.getTextSkewX() == 0 ? -0.25f : 0f);
            textPaint.setTextSkewX(skewX);
            ImageViewCompat.setImageTintList(italicButton, skewX == 0 ? inactiveColor : activeColor);
        } else if (id == R.id.text_underlined) {
            underlined = !textPaint.isUnderlineText();
            textPaint.setUnderlineText(underlined);
            ImageViewCompat.setImageTintList(underlineButton, underlined ? activeColor : inactiveColor);
        } else if (id == R.id.text_strikethrough) {
            strikeThrough = !textPaint.isStrikeThruText();
            textPaint.setStrikeThruText(strikeThrough);
            ImageViewCompat.setImageTintList(strikeButton, strikeThrough ? activeColor : inactiveColor);
        } else if (id == R.id.alignment_left) {
            // The three alignment buttons act as a radio group: the chosen one gets the active
            // tint and the other two the inactive gray.
            gravity = Gravity.START;
            textPreview.setGravity(gravity);
            ImageViewCompat.setImageTintList(alignLeftButton, activeColor);
            ImageViewCompat.setImageTintList(alignCenterButton, inactiveColor);
            ImageViewCompat.setImageTintList(alignRightButton, inactiveColor);
        } else if (id == R.id.alignment_center) {
            gravity = Gravity.CENTER;
            textPreview.setGravity(gravity);
            ImageViewCompat.setImageTintList(alignLeftButton, inactiveColor);
            ImageViewCompat.setImageTintList(alignCenterButton, activeColor);
            ImageViewCompat.setImageTintList(alignRightButton, inactiveColor);
        } else if (id == R.id.alignment_right) {
            gravity = Gravity.END;
            textPreview.setGravity(gravity);
            ImageViewCompat.setImageTintList(alignLeftButton, inactiveColor);
            ImageViewCompat.setImageTintList(alignCenterButton, inactiveColor);
            ImageViewCompat.setImageTintList(alignRightButton, activeColor);
        }
        // Redraws the preview after every click, because the paint toggles change the paint in
        // place.
        textPreview.invalidate();
    }

    private void showTextInputDialog() {
        try {
            // Inflated without a parent because the dialog becomes its container through setView.
            View view = getLayoutInflater().inflate(R.layout.layout_edittext, null);
            final EditText editText = view.findViewById(R.id.edit_text);
            editText.setText(textPreview.getText().toString());
            //Show the keyboard shortly after the dialog opens
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput(editText);
                }
            }, 100);
            WeakAlertDialog.Builder builder =
                    new WeakAlertDialog.Builder(this)
                            .setPositiveButton(R.string.dialog_button_ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            hideSoftInput(editText);
                                            String text =
                                                    editText.getText().toString().trim();
                                            // Input is trimmed, and blank input leaves the current
                                            // preview text unchanged.
                                            if (!TextUtils.isEmpty(text)) {
                                                textPreview.setText(text);
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.dialog_button_exit,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            hideSoftInput(editText);
                                        }
                                    })
                            .setTitle(R.string.hint_text)
                            .setView(view);
            builder.show();
        } catch (Exception e) {

        }
    }

    private void showFontDialog() {
        try {
            // One TypefaceView is created lazily and reused by every later font dialog.
            if (fontView == null) {
                fontView = new TypefaceView(this);
            }
            // A view can have only one parent, so it is detached from the previous dialog before
            // setView adds it again.
            if (fontView.getParent() != null) {
                ((ViewGroup) fontView.getParent()).removeView(fontView);
            }
            WeakAlertDialog.Builder builder =
                    new WeakAlertDialog.Builder(this)
                            .setTitle(R.string.navigation_text_select_font)
                            .setView(fontView);
            final WeakAlertDialog dialog = builder.create();
            // The listener is replaced each time so that a selection dismisses the dialog created
            // in this call, then applies the font to the preview.
            fontView.setOnItemClick(new TypefaceView.TypefaceSelectListener() {
                @Override
                public void onTypefaceSelected(Typeface typeface) {
                    try {
                        WeakAlertDialog.dismiss(dialog);
                        textPreview.setTypeface(typeface);
                    } catch (Exception ignored) {

                    }
                }
            });
            fontView.show(this, "Text Sample");
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSizeDialog() {
        try {
            // Builds the 50 sizes from 12 to 61, with labels and values at matching indexes, so
            // picking item 0 gives 12 and item 49 gives 61.
            String[] size = new String[50];
            final float[] values = new float[50];
            for (int i = 12; i < 62; i++) {
                size[i - 12] = String.valueOf(i);
                values[i - 12] = i;
            }
            WeakAlertDialog.Builder builder =
                    new WeakAlertDialog.Builder(this)
                            .setTitle(R.string.navigation_label_size)
                            .setItems(size, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The list index picks the value, and the field, the preview
                                    // and the label are updated together.
                                    textSize = values[which];
                                    textPreview.setTextSize(textSize);
                                    sizeLabel.setText(String.valueOf((int) textSize));
                                }
                            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setHomeButtonEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(R.string.navigation_text_editor);
            bar.setHomeAsUpIndicator(R.drawable.ic_keyboard_arrow_left_black_24dp);
        }
        toolbar.setNavigationOnClickListener(navigationClickListener);
        textPreview = findViewById(R.id.text_editor);
        sizeLabel = findViewById(R.id.text_size);
        shadowColorButton = findViewById(R.id.shadow_color);
        textColorButton = findViewById(R.id.text_color);
        boldButton = findViewById(R.id.text_bold);
        italicButton = findViewById(R.id.text_italic);
        underlineButton = findViewById(R.id.text_underlined);
        strikeButton = findViewById(R.id.text_strikethrough);
        alignLeftButton = findViewById(R.id.alignment_left);
        alignCenterButton = findViewById(R.id.alignment_center);
        alignRightButton = findViewById(R.id.alignment_right);
        // The size label and the preview itself are also clickable: the label opens the size list
        // and the preview opens the text input dialog.
        ViewUtil.setOnClickListener(findViewById(R.id.font_size_out), this);
        ViewUtil.setOnClickListener(findViewById(R.id.font_size_in), this);
        ViewUtil.setOnClickListener(findViewById(R.id.text_font), this);
        ViewUtil.setOnClickListener(sizeLabel, this);
        ViewUtil.setOnClickListener(shadowColorButton, this);
        ViewUtil.setOnClickListener(textColorButton, this);
        ViewUtil.setOnClickListener(boldButton, this);
        ViewUtil.setOnClickListener(italicButton, this);
        ViewUtil.setOnClickListener(underlineButton, this);
        ViewUtil.setOnClickListener(strikeButton, this);
        ViewUtil.setOnClickListener(alignLeftButton, this);
        ViewUtil.setOnClickListener(alignCenterButton, this);
        ViewUtil.setOnClickListener(alignRightButton, this);
        ViewUtil.setOnClickListener(textPreview, this);
        // Only the display density is used here; it scales the shadow blur radius.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        density = displayMetrics.density;
        activeColor = ContextCompat.getColorStateList(this, R.color.colorPrimary);
        inactiveColor = ColorStateList.valueOf(Color.parseColor("#aaaaaa"));
        // Must run after textPreview is found, since the style toggles read and write this paint.
        textPaint = textPreview.getPaint();
        // Applies the initial size of 25 so the preview, the label and the field start in step.
        textPreview.setTextSize(textSize);
        sizeLabel.setText(String.valueOf((int) textSize));
        showBanner(findViewById(R.id.parent_ad_view));
    }

    public void showSoftInput(View editText) {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                // SHOW_FORCED asks the input method to open even though the dialog, not a user
                // tap, gave the field focus.
                manager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    public void hideSoftInput(View editText) {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (manager != null) {
                // The keyboard is closed through the field's window token, so it must be called
                // while the dialog window is still attached.
                manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } catch (Throwable e) {
            //ignore
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Done renders the bitmap first, and only a non-null bitmap leads to the layer being
        // filled and published.
        if (item.getItemId() == R.id.menu_action_done) {
            Intent intent = new Intent();
            Bitmap bitmap = renderTextBitmap();
            // With empty text or a failed render the activity still returns RESULT_OK, but without
            // the decor extra and without adding a layer.
            if (bitmap != null) {
                // The size is converted to pixels the same way as in drawTextBitmap, so the layer
                // and its bitmap agree.
                effectLayer.setTextSize(DensityUtils.toPixels(this, textSize));
                effectLayer.setTextColor(textColor);
                effectLayer.setShadowColor(shadowColor);
                effectLayer.setBold(bold);
                effectLayer.setStrikeThrough(strikeThrough);
                effectLayer.setUnderlined(underlined);
                effectLayer.setSkewX(skewX);
                effectLayer.setGravity(gravity);
                effectLayer.setText(textPreview.getText().toString());
                effectLayer.setTypeface(textPreview.getTypeface());
                effectLayer.setBitmap(bitmap);
                TransitionSettings.getInstance().getEffectLayers().add(effectLayer);
                intent.putExtra("decor", true);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
