/*
 * Collects layout resource ids per ad network. Each setter returns this so calls can be chained,
 * and a layout that is never set stays 0.
 */
package unnamed;

/**
 * The layouts a native ad is drawn in, one for each network.
 */
public class NativeAdLayouts {
    private int madLayout;
    private int unifiedLayout;
    private int pangleLayout;

    public NativeAdLayouts setMadLayout(int layout) {
        madLayout = layout;
        return this;
    }

    public NativeAdLayouts setUnifiedLayout(int layout) {
        unifiedLayout = layout;
        return this;
    }

    public NativeAdLayouts setPangleLayout(int layout) {
        pangleLayout = layout;
        return this;
    }
}
