/*
 * Keeps one EffectRenderer per TransformListener value for drawing text layers. refresh must run
 * before getRenderer returns anything, and clear empties the map again, after which every lookup
 * yields null until the next refresh.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

/**
 * The renderer of each text-layer effect type.
 */
public class EffectRegistry {
    private final Map<TransformListener, EffectRenderer> renderers = new EnumMap<>(TransformListener.class);

    /**
     * Null for a type with no renderer: such a layer is not drawn.
     */
    public EffectRenderer getRenderer(TransformListener type) {
        return renderers.get(type);
    }

    /**
     * Sets up fresh renderers for every type.
     */
    public void refresh() {
        EffectRenderer slide = new SlideEffectRenderer();
        // Both translate types share one SlideEffectRenderer instance, so a setScale call on it
        // reaches both.
        renderers.put(TransformListener.TRANSLATE_X, slide);
        renderers.put(TransformListener.TRANSLATE_Y, slide);
        renderers.put(TransformListener.ROTATE, new PageRotateTransformer());
    }

    public void clear() {
        renderers.clear();
    }
}
