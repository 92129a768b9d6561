package com.luciad.lidar.style;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.b.aj;
import com.luciad.util.aM;
import com.luciad.util.d.F;

/**
 * Function that computes the height of a point in a certain reference
 */
class HeightFunction implements F<Float> {

    final ThreadLocal<aj> scratchPoint;
    final com.luciad.transformation.a transformation;

    HeightFunction(com.luciad.transformation.a transformation) {
        this.transformation = transformation;

        this.scratchPoint = new PointThreadLocal();
    }

    public Float heightOf(final Object model, final Object point) {
        try {
            aj pooledPoint = scratchPoint.get();
            transformation.t((ILcdPoint) point, pooledPoint);
            return (float) pooledPoint.getZ();
        } catch (aM e) {
            // fall back to zero when the point cannot be transformed
            return 0.0f;
        }
    }

    public Float getValue(final Object model, final Object point) {
        return heightOf(model, point);
    }
}
