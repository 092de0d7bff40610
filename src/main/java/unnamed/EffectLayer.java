/*
 * Extends an image layer with the text and every style setting used to draw it, each kept exactly
 * as set. The effect type, held as a TransformListener, is the one value with a getter here.
 */
package unnamed;

import android.graphics.Typeface;

/**
 * A text layer: its rendered text bitmap, drawn by the {@link EffectRenderer} of its effect type.
 */
public class EffectLayer extends ImageLayer {
    /**
     * Null until setEffectType is called.
     */
    private TransformListener effectType;
    private String text;
    private float textSize;
    private int textColor;
    private int shadowColor;
    private boolean bold;
    private boolean strikeThrough;
    private boolean underlined;
    /**
     * Horizontal skew, kept as passed in with no range enforced.
     */
    private float skewX;
    /**
     * Gravity, kept as a raw int without checks.
     */
    private int gravity;
    private Typeface typeface;

    public TransformListener getEffectType() {
        return effectType;
    }

    public void setEffectType(TransformListener effectType) {
        this.effectType = effectType;
    }

    /**
     * The style the text bitmap was drawn with, kept for editing the text again.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setSkewX(float skewX) {
        this.skewX = skewX;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
