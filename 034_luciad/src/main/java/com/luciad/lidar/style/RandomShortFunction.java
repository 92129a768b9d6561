/*
 * Returns a new pseudo-random short on every call. It ignores both the model and point arguments.
 */
package com.luciad.lidar.style;

import com.luciad.internal.util.bp;
import com.luciad.util.d.F;

/**
 * Function that computes a random {@code short}
 */
class RandomShortFunction implements F<Short> {

    public Short compute(final Object model, final Object point) {
        // The bound 32768 is one past Short.MAX_VALUE.
        return (short) bp.CZ((int) Short.MAX_VALUE + 1);
    }

    public Short getValue(final Object model, final Object point) {
        return compute(model, point);
    }

}
