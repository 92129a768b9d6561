package com.luciad.internal.view.grid.cache;

/**
 * Source of a shape part and axis
 */
public interface PartAxisSource {
    /**
     * @return Part of the shape
     */
    ShapePart getPart();

    /**
     * @return Axis of the shape
     */
    Axis getAxis();
}
