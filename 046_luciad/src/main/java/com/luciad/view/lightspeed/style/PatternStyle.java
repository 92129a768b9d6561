/*
 * Dot style variant constructed from a PatternStyleBuilder; newBuilder starts an empty builder,
 * while copyBuilder and asBuilder return a new builder preloaded from this style through
 * copyFromStyle.
 */
package com.luciad.view.lightspeed.style;

public class PatternStyle extends DotStyle {
    PatternStyle(PatternStyleBuilder builder) {
        super(builder);
    }

    public static PatternStyleBuilder<?> newBuilder() {
        return new PatternStyleBuilder<>();
    }

    public PatternStyleBuilder<?> copyBuilder() {
        return (PatternStyleBuilder<?>) newBuilder().copyFromStyle(this);
    }

    @Override
    public ALspStyle.Builder asBuilder() {
        return copyBuilder();
    }
}
