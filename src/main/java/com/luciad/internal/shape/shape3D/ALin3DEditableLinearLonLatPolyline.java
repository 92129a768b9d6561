/*
 * Point-on-polyline tests for a lon/lat polyline whose segments are checked by a
 * linear-interpolation helper. Both tests first compare the query with the first point exactly,
 * then walk consecutive point pairs and stop at the first match. The 3D test also compares the
 * height with a value interpolated along the matching segment.
 */
package com.luciad.internal.shape.shape3D;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geodesy.TLinEllipsoidLinearInterpolationUtil;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolyline;

public abstract class ALin3DEditableLinearLonLatPolyline extends ALin3DEditableLinearShape implements ILcd3DEditablePolyline {

  /**
   * A height matches when it differs from the expected height by less than 0.05.
   */
  private static final double EPSILON = 0.05; // used for Z comparison.

  public ALin3DEditableLinearLonLatPolyline() {
  }

  public ALin3DEditableLinearLonLatPolyline(ILcdEllipsoid aEllipsoid) {
    super(aEllipsoid);
  }

  @Override
  boolean isRing() {
    return false;
  }

  @Override
  public boolean contains2D(double aLon, double aLat) {
    boolean contains = false;
    // An empty polyline contains nothing. The exact check on the first point covers a one-point
    // polyline, for which the segment loop never runs.
    if (this.getPointCount() > 0) {
      contains = (getPoint(0).getX() == aLon && getPoint(0).getY() == aLat);

      for (int i = 1; i < this.getPointCount() && !contains; i++) {
        contains = (TLinEllipsoidLinearInterpolationUtil.contains2D(
            getPoint(i - 1).getX(), getPoint(i - 1).getY(),
            getPoint(i).getX(), getPoint(i).getY(),
            aLon, aLat
        ));
      }
    }
    return contains;
  }

  @Override
  public boolean contains3D(double aLon, double aLat, double aZ) {
    boolean contains = false;
    if (this.getPointCount() > 0) {
      contains = (getPoint(0).getX() == aLon && getPoint(0).getY() == aLat);
      if (contains) {
        // A first-point match is dropped when the heights differ by 0.05 or more; the segment loop
        // below still gets its chance.
        contains &= Math.abs(getPoint(0).getZ() - aZ) < EPSILON;
      }

      // The loop runs while nothing matches. A segment that matches in 2D but fails the height
      // check leaves contains false, so the next segment is still tried.
      for (int i = 1; i < this.getPointCount() && !contains; i++) {
        ILcd3DEditablePoint p1 = getPoint(i - 1);
        ILcd3DEditablePoint p2 = getPoint(i);

        contains = TLinEllipsoidLinearInterpolationUtil.contains2D(
            p1.getX(), p1.getY(),
            p2.getX(), p2.getY(),
            aLon, aLat
        );

        if (contains) {
          //compute z coordinate of returned point and test if it's close enough
          double totalDistance = TLinEllipsoidLinearInterpolationUtil.cartesianDistance2D(
              p1.getX(), p1.getY(),
              p2.getX(), p2.getY());

          double partialDistance = TLinEllipsoidLinearInterpolationUtil.cartesianDistance2D(
              p1.getX(), p1.getY(),
              aLon, aLat);

          // t is the share of the segment's planar length already covered. For p1 at (0,0) with Z
          // 0 and p2 at (2,0) with Z 10, the query (1,0) gives t = 0.5 and an expected Z of 5, so
          // aZ 5.03 passes and 5.1 fails.
          double t = partialDistance / totalDistance;

          //now linearly interpolate with respect to this t
          double expectedZ = p1.getZ() * (1 - t) + p2.getZ() * t;

          contains &= Math.abs(expectedZ - aZ) < EPSILON;
        }
      }
    }
    return contains;
  }
}
