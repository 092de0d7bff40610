/*
 * Holds optional styling values, each left null until set, and builds them with a Builder whose
 * setters write straight into the one ViewStyle it created. build hands back that same object, so
 * setters called on the builder afterwards still change it, and calling build twice returns one
 * instance.
 */
package unnamed;

public class ViewStyle {
    private Boolean animated;
    private Boolean visible;
    private Boolean clipToBounds;
    private Float pivotX;
    private Float pivotY;
    private Integer baseWidth;
    private Integer baseHeight;
    private Float widthScale;
    private Float heightScale;
    private Integer offsetY;
    private Integer offsetX;
    private Integer elevation;
    private Integer radius;

    public static Builder builder() {
        return new Builder();
    }

    public Integer getRadius() {
        return radius;
    }

    /**
     * Boolean getters return the boxed value, so an unset flag comes back null rather than false.
     */
    public Boolean isAnimated() {
        return animated;
    }

    public Boolean isVisible() {
        return visible;
    }

    public Boolean isClipToBounds() {
        return clipToBounds;
    }

    /**
     * Multiplies the scale by the base and truncates: base 200 at scale 1.5 gives 300, and 0.333
     * times 100 gives 33. Unboxing throws NullPointerException when either value was never set.
     */
    public int getScaledWidth() {
        return (int) (getWidthScale() * (float) getBaseWidth());
    }

    /**
     * Same truncating product for height, with the same need for both values to be set.
     */
    public int getScaledHeight() {
        return (int) (getHeightScale() * (float) getBaseHeight());
    }

    public Integer getBaseWidth() {
        return baseWidth;
    }

    public Integer getBaseHeight() {
        return baseHeight;
    }

    public Float getWidthScale() {
        return widthScale;
    }

    public Float getHeightScale() {
        return heightScale;
    }

    public Integer getOffsetY() {
        return offsetY;
    }

    public Integer getOffsetX() {
        return offsetX;
    }

    public Integer getElevation() {
        return elevation;
    }

    public static class Builder {
        /**
         * The single instance every setter mutates and build returns.
         */
        private final ViewStyle config = new ViewStyle();

        public ViewStyle build() {
            return config;
        }

        public Builder setAnimated(Boolean animated) {
            config.animated = animated;
            return this;
        }

        public Builder setVisible(Boolean visible) {
            config.visible = visible;
            return this;
        }

        public Builder setClipToBounds(Boolean clipToBounds) {
            config.clipToBounds = clipToBounds;
            return this;
        }

        public Builder setPivotX(Float pivotX) {
            config.pivotX = pivotX;
            return this;
        }

        public Builder setPivotY(Float pivotY) {
            config.pivotY = pivotY;
            return this;
        }

        public Builder setBaseWidth(Integer baseWidth) {
            config.baseWidth = baseWidth;
            return this;
        }

        public Builder setBaseHeight(Integer baseHeight) {
            config.baseHeight = baseHeight;
            return this;
        }

        public Builder setWidthScale(Float widthScale) {
            config.widthScale = widthScale;
            return this;
        }

        public Builder setHeightScale(Float heightScale) {
            config.heightScale = heightScale;
            return this;
        }

        public Builder setOffsetY(Integer offsetY) {
            config.offsetY = offsetY;
            return this;
        }

        public Builder setOffsetX(Integer offsetX) {
            config.offsetX = offsetX;
            return this;
        }

        public Builder setElevation(Integer elevation) {
            config.elevation = elevation;
            return this;
        }

        public Builder setRadius(Integer radius) {
            config.radius = radius;
            return this;
        }
    }
}
