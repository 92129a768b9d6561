/*
 * Builder whose three build methods (buildCombinedStrokeLineStyle and the inherited createStyle
 * and build hooks) each return a new CombinedStrokeLineStyle made from this builder's own state.
 */
package com.luciad.view.lightspeed.style;

public class AbstractStyleBuilder<B extends AbstractStyleBuilder<B>> extends BaseStyleBuilder<B> {
    AbstractStyleBuilder() {
    }

    public CombinedStrokeLineStyle buildCombinedStrokeLineStyle() {
        return new CombinedStrokeLineStyle(this);
    }

    @Override
    public AbstractSizedStyle createStyle() {
        return buildCombinedStrokeLineStyle();
    }

    @Override
    public ALspStyle build() {
        return buildCombinedStrokeLineStyle();
    }
}
