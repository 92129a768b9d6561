/*
 * Sorts bounded objects by a closeness score: the smallest absolute difference between the point
 * and any of the four edge coordinates of the object's bounds, each axis taken separately.
 */
package com.luciad.format.s57;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;

import java.util.Comparator;

/**
 * Orders objects by the smallest coordinate difference between a given point and the edges of their bounds.
 */
class DistanceToPointComparator implements Comparator {

    private ILcdPoint point;

    DistanceToPointComparator(ILcdPoint point) {
        this.point = point;
    }

    @Override
    public int compare(Object o, Object o1) {
        ILcdBounds bounds1 = ((ILcdBounded) o).getBounds();
        ILcdBounds bounds2 = ((ILcdBounded) o1).getBounds();
        double x0 = point.getX();
        double y0 = point.getY();
        double x1 = bounds1.getLocation().getX();
        double y1 = bounds1.getLocation().getY();
        double x2 = x1 + bounds1.getWidth();
        double y2 = y1 + bounds1.getHeight();
        double x3 = bounds2.getLocation().getX();
        double y3 = bounds2.getLocation().getY();
        double x4 = x3 + bounds2.getWidth();
        double y4 = y3 + bounds2.getHeight();
        // Point (5,5) with bounds at (0,0) of size 10 by 2 gives differences 5, 5, 5 and 3, so d1
        // is 3. A box far away that shares one edge coordinate with the point scores 0.
        double d1 = Math.min(Math.min(Math.abs(x1 - x0), Math.abs(y1 - y0)), Math.min(Math.abs(x2 - x0), Math.abs(y2 - y0)));
        double d2 = Math.min(Math.min(Math.abs(x3 - x0), Math.abs(y3 - y0)), Math.min(Math.abs(x4 - x0), Math.abs(y4 - y0)));
        if (d1 < d2) {
            return -1;
        } else if (d1 > d2) {
            return 1;
        } else {
            return 0;
        }
    }
}
