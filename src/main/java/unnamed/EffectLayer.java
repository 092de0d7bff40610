package unnamed;

/**
 * A text layer: its rendered text bitmap, drawn by the {@link EffectRenderer} of its effect type.
 */
public class EffectLayer extends ImageLayer {
    private TransformListener effectType;

    public TransformListener getEffectType() {
        return effectType;
    }

    public void setEffectType(TransformListener effectType) {
        this.effectType = effectType;
    }
}
