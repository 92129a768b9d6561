/*
 * Treats a composite curve as a closed ring and tests points against the area it encloses. Lengths
 * wrap past the end back to the start, and the end tangent is the start tangent. contains2D casts
 * a horizontal ray to the right through every sub-curve and counts the crossings, using a reusable
 * probe rectangle to skip edges far from the ray.
 */
package com.luciad.shape.shape2D;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.CompositeCurve;

public class ClosedCompositeCurve extends CompositeCurve implements com.luciad.shape.AreaShape {

    @Override
    public double getEndTangent2D() {
        return getStartTangent2D();
    }

    @Override
    public double getLength2D(double start, double end) {
        double t = 0.0;
        if (start > end) {
            // When start lies past end, the measured stretch wraps through the closing point:
            // start 0.8 and end 0.2 add the lengths over 0.8 to 1.0 and over 0.0 to 0.2.
            t += super.getLength2D(start, 1.0);
            t += super.getLength2D(0.0, end);
        } else {
            t += super.getLength2D(start, end);
        }
        return t;
    }

    /**
     * One probe per curve, reset on every countEdgeCrossings call; its interacts2D widens the
     * overlap test by a margin.
     */
    private ILcd2DEditableBounds edgeProbe = new CrossingProbeBounds(this);

    // Counts the crossings of the horizontal segment from (x, y) to the right edge of the bounds with the given edge.
    private int countEdgeCrossings(double x, double y, ILcdCurve edgeShape) {
        // dx reaches the right edge of the curve's bounds, so the ray ends there.
        double dx = getBounds().getMinX() + getBounds().getWidth() - x;
        ILcd2DEditablePoint start = new MutablePoint2D(x, y);
        ILcd2DEditablePoint end = new MutablePoint2D(x + dx, y);

        // The probe is collapsed onto the start point and then grown to cover the end, which gives
        // the ray's bounding box.
        edgeProbe.move2D(start);
        edgeProbe.setWidth(0);
        edgeProbe.setHeight(0);
        edgeProbe.setToIncludePoint2D(end);

        int crossingCount = 0;
        // An edge whose bounds do not meet the ray's box adds no crossings, and its intersection
        // count is never computed.
        if (edgeProbe.interacts2D(edgeShape.getBounds())) {
            crossingCount = edgeShape.getLineSegmentIntersectionCount(start, end);
            if (AngleUtil.isOnSegment(start.getX(), start.getY(), end.getX(), end.getY(),
                    edgeShape.getStartPoint().getX(), edgeShape.getStartPoint().getY())) {
                crossingCount++;
            }
        }

        return crossingCount;
    }

    @Override
    public boolean contains2D(double ex, double ey) {
        com.luciad.shape.ILcdBounds bounds = getBounds();
        // A point outside the bounds is never inside, and neither is any point when the curve has
        // no bounds.
        if (bounds == null || !bounds.contains2D(ex, ey)) {
            return false;
        }

        int crossingCount = 0;
        for (ILcdCurve edgeShape : getCurves()) {
            crossingCount += countEdgeCrossings(ex, ey, edgeShape);
        }

        // Even-odd rule: an odd number of crossings means the point is inside.
        return (crossingCount % 2 == 1);
    }

    @Override
    public Object clone() {
        return super.clone();
    }
}
