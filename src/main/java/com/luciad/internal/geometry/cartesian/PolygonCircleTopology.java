package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class PolygonCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * The center is refreshed on every call, and this shared field makes the instance unsuitable for
   * concurrent use.
   */
  private TLcdXYZPoint circleCenter = new TLcdXYZPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    ILcdShape circle = aS2;
    ArcShapeUtil.getCircleCenterAndRadius(circle, circleCenter);
    int npoints, i;
    npoints = polygon.getPointCount();

    boolean containby;

    switch (aRel) {
      case 33:
        // If all points of the polygon are in this circle,
        containby = true;
        for (i = 0; i < npoints && containby; i++) {
          // A circle is convex, so if every vertex lies inside it the whole polygon does.
          containby = circle.contains2D(polygon.getPoint(i));
        }
        return containby;
      case 17:
        return // If the center of the circle is in the polygon, but not inside one of
            // the polygon's 'ears', ...
            polygon.contains2D(circleCenter)
            && !checkTopology(aS1, aS2, 33)
            && !checkTopology(aS1, aS2, 65);
      case 1:
        // If the center is in the polygon, or the shapes intersect or contain each other
        return polygon.contains2D(circleCenter)
               || checkTopology(aS1, aS2, 65)
               || checkTopology(aS1, aS2, 33);
      case 65:
        // If any of the polygon's edges goes through the circle ..
        return lineIntersectionSFCT(aS1, aS2, null, true);

      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdPolygon polygon = (ILcdPolygon) aS1;
    // The same field receives the center here, which overwrites whatever value checkTopology
    // stored.
    double circleRadius = ArcShapeUtil.getCircleCenterAndRadius(aS2, circleCenter);

    int point_count = polygon.getPointCount();
    for (int i = 0; i < point_count; ++i) {
      boolean is = LineCircleIntersection.intersectCircle(
          polygon.getPoint(i == 0 ? point_count - 1 : i - 1), polygon.getPoint(i),
          circleCenter, circleRadius, aPointListSFCT, aIntersectionTestOnly);

      if (is && aIntersectionTestOnly) {
        return true;
      }
    }

    return (aPointListSFCT != null && aPointListSFCT.getPointCount() > 0);
  }

}
