/*
 * Dot style variant built from a ShapeStyleBuilder; newBuilder gives an empty builder, and
 * copyBuilder or asBuilder give one preloaded from this style's settings for editing and
 * rebuilding.
 */
package com.luciad.view.lightspeed.style;

public class ShapeStyle extends DotStyle {
    ShapeStyle(ShapeStyleBuilder builder) {
        super(builder);
    }

    public static ShapeStyleBuilder<?> newBuilder() {
        return new ShapeStyleBuilder<>();
    }

    public ShapeStyleBuilder<?> copyBuilder() {
        return (ShapeStyleBuilder<?>) newBuilder().copyFromStyle(this);
    }

    @Override
    public ALspStyle.Builder asBuilder() {
        return copyBuilder();
    }
}
