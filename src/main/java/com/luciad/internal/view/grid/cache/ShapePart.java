package com.luciad.internal.view.grid.cache;

/**
 * Part of a shape.
 */
public enum ShapePart {
    /**
     * Which part of a shape is meant.
     */
    BODY,
    LABEL,
    OVERLAY
}
