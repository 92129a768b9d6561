/*
 * Builds ShapeStyle instances; buildDotStyle, createStyle and build all route to buildShapeStyle,
 * so callers holding only a base builder type still receive a ShapeStyle.
 */
package com.luciad.view.lightspeed.style;

public class ShapeStyleBuilder<B extends ShapeStyleBuilder<B>> extends DotStyleBuilder<B> {
    ShapeStyleBuilder() {
    }

    public ShapeStyle buildShapeStyle() {
        return new ShapeStyle(this);
    }

    @Override
    public DotStyle buildDotStyle() {
        return buildShapeStyle();
    }

    @Override
    public AbstractSizedStyle createStyle() {
        return buildShapeStyle();
    }

    @Override
    public ALspStyle build() {
        return buildShapeStyle();
    }
}
