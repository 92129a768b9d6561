package com.luciad.geodesy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinFixedArrayPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Helper for handling segment intersections.
 */
final class LineIntersections {

  /*
   * Indicates whether the segment from p1 to p2 is part of a meridian.
   */
  static boolean isMeridianSegment(ILcdPoint aP1, ILcdPoint aP2) {
    // A segment counts as a meridian if the longitudes match modulo 360, or if either endpoint is
    // at a pole (cos of latitude 0).
    return isNear(TLcdCartesian.normalizeAngle(aP1.getX() - aP2.getX()), 0.0) || isNear(aP1.getCosY(), 0.0) || isNear(aP2.getCosY(), 0.0);
  }

  /*
   * Indicates whether the segment from p1 to p2 is part of an antimeridian.
   */
  static boolean isAntimeridianSegment(ILcdPoint aP1, ILcdPoint aP2) {
    // Longitudes 180 apart with neither endpoint at a pole: the segment runs over a pole. For
    // example, (10, 40) to (-170, 50).
    return (isNear(TLcdCartesian.normalizeAngle(aP1.getX() - aP2.getX()), 180.0) || isNear(TLcdCartesian.normalizeAngle(aP1.getX() - aP2.getX()), -180.0)) && !isNear(aP1.getCosY(), 0.0) && !isNear(aP2.getCosY(), 0.0);
  }


  /*
   * Indicates whether the segment from p1 to p2 is part of the equator.
   */
  static boolean isEquatorSegment(ILcdPoint aP1, ILcdPoint aP2) {
    return isNear(aP1.getY(), 0.0) && isNear(aP2.getY(), 0.0);
  }

  private static boolean isNear(double aX, double aY) {
    // Absolute tolerance, applied alike to degrees and to cosine values.
    return Math.abs(aX - aY) < 1.e-8;
  }

  /**
   * Intersects the segment from aP1 to aP2 with the segment from aP3 to aP4 and
   * adds the intersection points to aPointsSFCT.<br>
   * Returns the result code of the underlying intersection, or
   * {@code Integer.MIN_VALUE} if no intersection could be determined this way.
   */
  static int intersectSegments(ILcdPoint aP1,
                               ILcdPoint aP2,
                               ILcdPoint aP3,
                               ILcdPoint aP4,
                               ILcdEllipsoid aEllipsoid,
                               boolean aSpherical,
                               ILcd2DEditablePoint[] aPointsSFCT) {

    // Points are written into the caller's array through this list, so the array must have room
    // for the points added.
    TLinFixedArrayPointList fixedPointList = new TLinFixedArrayPointList();
    fixedPointList.setPointArray(aPointsSFCT);

    if (isAntimeridianSegment(aP1, aP2)) {
      // The segment passes the pole on the side of the larger latitude sum. For example, 40 + 50 >
      // 0 gives north. A sum of exactly 0 gives south.
      boolean north_pole = aP1.getY() + aP2.getY() > 0;
      TLcdLonLatPoint pole = new TLcdLonLatPoint(0, north_pole ? 90 : -90);
      // The segment is split into two meridian halves, each ending at the pole. The first half
      // with a non-zero result wins, so at most one half adds points.
      int res1 = intersectRhumbLines(aP1, pole, aP3, aP4, aEllipsoid, fixedPointList);
      if (res1 != 0) {
        return res1;
      }
      int res2 = intersectRhumbLines(aP2, pole, aP3, aP4, aEllipsoid, fixedPointList);
      if (res2 != 0) {
        return res2;
      }
      return 0;
    } else if (isMeridianSegment(aP1, aP2) || isEquatorSegment(aP1, aP2)) {
      // Meridians and the equator are both geodesics and rhumb lines. The rhumb result code is
      // returned unchanged, including 0.
      return intersectRhumbLines(aP1, aP2, aP3, aP4, aEllipsoid, fixedPointList);
    } else if (isMeridianSegment(aP3, aP4) || isEquatorSegment(aP3, aP4)) {
      // The second segment is part of a meridian or of the equator.
      TLcdLonLatPoint p1 = new TLcdLonLatPoint();
      TLcdLonLatPoint p2 = new TLcdLonLatPoint();
      int res = 0;
      // Only here does aSpherical choose between the sphere and ellipsoid routines. The rhumb
      // branches always use the ellipsoid.
      if (aSpherical) {
        res = TLcdSphereUtil.intersection2DLineSegments(aP1, aP2, aP3, aP4, p1, p2);
      } else {
        res = TLcdEllipsoidUtil.intersection2DLineSegments(aP1, aP2, aP3, aP4, aEllipsoid, 1e-12, p1, p2);
      }
      if (res != 0) {
        fixedPointList.createAndAddPoint().move2D(p1);
      }
      // -1 yields two points.
      if (res == -1) {
        fixedPointList.createAndAddPoint().move2D(p2);
      }
      // A zero result is reported as Integer.MIN_VALUE, the same as the undetermined case below.
      return res == 0 ? Integer.MIN_VALUE : res;
    }

    return Integer.MIN_VALUE; // Neither segment is part of a meridian or of the equator.
  }

  private static int intersectRhumbLines(ILcdPoint aP1,
                                         ILcdPoint aP2,
                                         ILcdPoint aP3,
                                         ILcdPoint aP4,
                                         ILcdEllipsoid aEllipsoid,
                                         TLinFixedArrayPointList aFixedPointList) {
    TLcdLonLatPoint p1 = new TLcdLonLatPoint();
    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    // A non-zero code adds p1. A code of -1 also adds p2.
    int res = TLcdEllipsoidRhumblineUtil.intersection2DLineSegments(aP1, aP2, aP3, aP4, aEllipsoid, p1, p2);
    if (res != 0) {
      aFixedPointList.createAndAddPoint().move2D(p1);
    }
    if (res == -1) {
      aFixedPointList.createAndAddPoint().move2D(p2);
    }
    return res;
  }
}
