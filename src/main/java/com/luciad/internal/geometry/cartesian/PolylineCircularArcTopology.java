/*
 * Relates a polyline (first shape) to a circular arc curve (second shape) through segment
 * intersection alone. Interaction equals the crossing test, and containment in either direction is
 * never reported. lineIntersectionSFCT derives the arc's center, radius, start angle and arc angle
 * once through ArcShapeUtil, then passes each segment's coordinates to LineArcIntersection.
 */
package com.luciad.internal.geometry.cartesian;

import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

class PolylineCircularArcTopology
  extends ALin2DBasicBinaryTopology {
  /**
   * Passed to getArcCenterAndRadius and read back as the center for every segment. The same object
   * is reused by every call on this instance.
   */
  private TLcdXYZPoint arcCenter = new TLcdXYZPoint();

  @Override
  public boolean checkTopology(ILcdShape aShape1,
                               ILcdShape aShape2,
                               int aMethod) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    switch (aMethod) {
      case 1:
        // Vertices are not tested. The pair interacts only when some segment meets the arc.
        return checkTopology(aShape1, aShape2, 65);
      case 17:
        // no line can ever cover a circular Arc
        return false;
      case 33:
        // a line is never considered covered by a circular arc
        return false;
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
    if (!BoundsWithBoundsTopology.boundsOverlap(aShape1, aShape2)) {
      return false;
    }
    ILcdPolyline polyline = (ILcdPolyline) aShape1;
    ILcdCurve circularArc = (ILcdCurve) aShape2;
    // Computed once, outside the loop, because every segment uses the same arc parameters.
    double radius = ArcShapeUtil.getArcCenterAndRadius(circularArc, arcCenter);
    double startAngle = ArcShapeUtil.getArcStartAngle(circularArc);
    double arcAngle = ArcShapeUtil.getArcAngle(circularArc);
    int point_count = polyline.getPointCount();
    for (int i = 1; i < point_count; i++) {
      // Only X and Y are passed, so vertex heights play no part. The first hit ends the loop in
      // test-only mode.
      boolean is = LineArcIntersection.intersectArc(polyline.getPoint(i - 1).getX(), polyline.getPoint(i - 1).getY(),
                                                    polyline.getPoint(i).getX(), polyline.getPoint(i).getY(),
                                                    arcCenter.getX(), arcCenter.getY(), radius,
                                                    startAngle, arcAngle, aPointListSFCT, aIntersectionTestOnly);
      if (is && aIntersectionTestOnly) {
        return true;
      }
    }
    return aPointListSFCT != null && aPointListSFCT.getPointCount() > 0;
  }
}
