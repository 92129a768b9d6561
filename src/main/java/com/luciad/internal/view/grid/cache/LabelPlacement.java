/*
 * Each constant bundles four side flags that painters can test through the getters.
 */
package com.luciad.internal.view.grid.cache;

/**
 * Determines where a label is to be placed on the line
 */
public enum LabelPlacement {
    /**
     * The flags follow the order left, right, above, below. CENTER sets none of them, and every
     * other constant sets exactly one horizontal flag and one vertical flag.
     */
    CENTER(false, false, false, false),
    ABOVE_OR_LEFT(true, false, true, false),
    BELOW_OR_RIGHT(false, true, false, true),
    ABOVE_OR_RIGHT(false, true, true, false),
    BELOW_OR_LEFT(true, false, false, true);

    private final boolean left;
    private final boolean right;
    private final boolean above;
    private final boolean below;

    LabelPlacement(boolean aLeft, boolean aRight, boolean aAbove, boolean aBelow) {
        left = aLeft;
        right = aRight;
        above = aAbove;
        below = aBelow;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isRight() {
        return right;
    }

    public boolean isAbove() {
        return above;
    }

    public boolean isBelow() {
        return below;
    }
}
