/*
 * Dot style builder whose buildDotStyle, createStyle and build overrides all delegate to
 * buildPatternStyle, so each of these generic build paths yields a PatternStyle holding this
 * builder's settings.
 */
package com.luciad.view.lightspeed.style;

public class PatternStyleBuilder<B extends PatternStyleBuilder<B>> extends DotStyleBuilder<B> {
    PatternStyleBuilder() {
    }

    public PatternStyle buildPatternStyle() {
        return new PatternStyle(this);
    }

    @Override
    public DotStyle buildDotStyle() {
        return buildPatternStyle();
    }

    @Override
    public AbstractSizedStyle createStyle() {
        return buildPatternStyle();
    }

    @Override
    public ALspStyle build() {
        return buildPatternStyle();
    }
}
