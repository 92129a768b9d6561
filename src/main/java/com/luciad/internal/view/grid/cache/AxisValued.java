package com.luciad.internal.view.grid.cache;

/**
 * Value of a line on its fixed axis.
 */
public interface AxisValued {

    /**
     * Axis of the fixed coordinate of a line.
     */
    Axis getAxis();

    /**
     * Value on the given axis
     */
    double getValue();

}
