/*
 * Relates a polyline (first shape) to a circle-like second shape that is never cast to a specific
 * type. Its center and radius are obtained through ArcShapeUtil. Interaction and covered-by use
 * the second shape's contains2D on the polyline's vertices. The crossing test of code 65 calls
 * lineIntersectionSFCT, which intersects each segment with the circle via LineCircleIntersection.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class PolylineCircleTopology
  extends ALin2DBasicBinaryTopology {
  /**
   * Passed to getCircleCenterAndRadius and then used as the center for every segment. The same
   * object is reused by every call on this instance.
   */
  private TLcdXYZPoint circleCenter = new TLcdXYZPoint();

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolyline pg = (ILcdPolyline) aShape1;
    ILcdShape circle = aShape2;
    int npoints = pg.getPointCount();
    switch (aMethod) {
      case 1:
        boolean interact = false;
        for (int i = 0; !interact && i < npoints; i++) {
          interact = circle.contains2D(pg.getPoint(i));
        }
        // Segments are tested only when no vertex lies inside the circle.
        return interact || checkTopology(aShape1, aShape2, 65);

      case 17:
        // no line can ever cover a circle
        return false;

      case 33:
        // Covered only when every vertex lies inside the circle; segment crossings are not checked
        // in this case. An empty polyline gives true.
        boolean containby = true;
        for (int i = 0; i < npoints && containby; i++) {
          containby = circle.contains2D(pg.getPoint(i));
        }
        return containby;
      case 65:
        return lineIntersectionSFCT(aShape1, aShape2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aShape1,
                                      ILcdShape aShape2,
                                      ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    // No bounds check is made here, while checkTopology reaches this method only after its own
    // check. Center and radius are computed once, before the segment loop.
    ILcdPolyline polyline = (ILcdPolyline) aShape1;
    double circleRadius = ArcShapeUtil.getCircleCenterAndRadius(aShape2, circleCenter);
    int point_count = polyline.getPointCount();
    for (int i = 1; i < point_count; i++) {
      boolean is = LineCircleIntersection.intersectCircle(polyline.getPoint(i - 1), polyline.getPoint(i),
                                                          circleCenter, circleRadius, aPointListSFCT, aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
