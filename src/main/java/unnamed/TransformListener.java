/*
 * Motion types read by SlideEffectRenderer; ROTATE takes no branch there and only fades.
 */
package unnamed;

/**
 * How a text layer enters and leaves: sliding along x or y, or turning.
 */
public enum TransformListener {
    TRANSLATE_X,
    TRANSLATE_Y,
    ROTATE
}
