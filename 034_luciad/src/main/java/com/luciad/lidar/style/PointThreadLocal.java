/*
 * Gives each thread its own reusable aj point, created lazily on first use.
 */
package com.luciad.lidar.style;

import com.luciad.shape.b.aj;

/**
 * Thread local for aj.
 */
class PointThreadLocal extends ThreadLocal {
    protected aj createPoint() {
        return new aj();
    }

    @Override
    protected Object initialValue() {
        return createPoint();
    }
}
