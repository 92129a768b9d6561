/*
 * An open ribbon shape whose 2D test accepts an exact match with the first vertex or any point
 * that GeodesicPaths places on a segment between consecutive vertices. The 3D test also requires z
 * to be within 0.05 of a height interpolated linearly along that segment, using the fraction of
 * the segment length from its start.
 */
package com.luciad.internal.shape.polyline;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.circle.GeodesicPaths;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.PointPairShape;

public abstract class PointListShape extends AbstractRibbonShape implements PointPairShape {

  /**
   * This is an absolute height tolerance in the same units as the points' z.
   */
  private static final double TOLERANCE = 5.0E-2;

  public PointListShape() {
  }

  public PointListShape(Ellipsoid fEllipsoid) {
    super(fEllipsoid);
  }

  @Override
  boolean isClosed() {
    return false;
  }

  @Override
  public boolean contains2D(double x, double y) {
    boolean containsPoint = false;
    if (getPointCount() > 0) {
      // The first vertex is compared exactly with ==, with no tolerance; this also covers a shape
      // with a single point.
      containsPoint = (getPointAt(0).getX() == x && getPointAt(0).getY() == y);
      for (int i = 1; i < getPointCount() && !containsPoint; i++) {
        containsPoint |= GeodesicPaths.wrappedRangeIntersects(
            getPointAt(i - 1).getX(), getPointAt(i-1).getY(),
            getPointAt(i).getX(), getPointAt(i).getY(),
            x, y
        );
      }
    }
    return containsPoint;
  }

  @Override
  public boolean contains3D(double x, double y, double z) {
    boolean containsPoint = false;
    if (getPointCount() > 0) {
      containsPoint = (getPointAt(0).getX() == x && getPointAt(0).getY() == y);
      if (containsPoint) {
        // A match on the first vertex also needs its height to be within TOLERANCE.
        containsPoint &= Math.abs(getPointAt(0).getZ() - z) < TOLERANCE;
      }
      for (int i = 1; i < getPointCount() && !containsPoint; i++) {
        ILcd3DEditablePoint firstPoint = getPointAt(i - 1);
        ILcd3DEditablePoint secondPoint = getPointAt(i);
        // Plain assignment is used here; the loop ends at the first segment whose position and
        // height both pass.
        containsPoint = GeodesicPaths.wrappedRangeIntersects(
            firstPoint.getX(), firstPoint.getY(),
            secondPoint.getX(), secondPoint.getY(),
            x, y
        );
        if (containsPoint) {
          double length = GeodesicPaths.wrappedSegmentLength(
              firstPoint.getX(), firstPoint.getY(),
              secondPoint.getX(), secondPoint.getY()
          );
          double from = GeodesicPaths.wrappedSegmentLength(
              firstPoint.getX(), firstPoint.getY(),
              x, y
          );

          // For example, a segment 10 long with the point 4 from its start gives a fraction of
          // 0.4; end heights of 100 and 200 then give an expected height of 140.
          double fraction = from / length;
          double expZ = firstPoint.getZ() * (1.0 - fraction) + secondPoint.getZ() * fraction;
          containsPoint &= Math.abs(expZ - z) < TOLERANCE;
        }
      }
    }
    return containsPoint;
  }
}
