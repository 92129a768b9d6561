package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Topology for a circular arc (ILcdCurve) relative to a circle (in cartesian coordinates)
 */
class CircularArcCircleTopology extends ALin2DBasicBinaryTopology {

  private TLcdXYZPoint arcCenter = new TLcdXYZPoint();
  private TLcdXYZPoint circleCenter = new TLcdXYZPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // First do a circle - circle intersection check to get out in case
    // there isn't any intersection.
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdShape circle = aS2;
    // Arc center and radius come from the arc itself; the center is then reused as scratch in
    // intersectArcWithCircle.
    double r1 = ArcShapeUtil.getArcCenterAndRadius(circularArc, arcCenter);
    double r2 = ArcShapeUtil.getCircleCenterAndRadius(circle, circleCenter);

    // d: distance between the centers of the two circles
    double d = TLcdCartesian.distance2D(arcCenter, circleCenter);
    // if d > r1 + r2 then the circles do not intersect
    if (d > r1 + r2) {
      return false;
    }

    double x1 = circularArc.getStartPoint().getX();
    double y1 = circularArc.getStartPoint().getY();
    double x2 = circularArc.getEndPoint().getX();
    double y2 = circularArc.getEndPoint().getY();

    switch (aRel) {
    case 33:
      // Arc containment in the circle is judged from its end points plus the absence of a crossing
      // with the circle outline.
      return circle.contains2D(x1, y1) && circle.contains2D(x2, y2) &&
             !checkTopology(aS1, aS2, 65);
    case 1:
      return circle.contains2D(x1, y1) || circle.contains2D(x2, y2) ||
             checkTopology(aS1, aS2, 65);
    case 17:
      // A one-dimensional arc cannot contain a circle.
      return false;
    case 65: {
      boolean cp1 = circle.contains2D(x1, y1);
      boolean cp2 = circle.contains2D(x2, y2);
      // End points on opposite sides of the circle guarantee a crossing, which skips the exact
      // intersection.
      if ((cp1 && !cp2) || (!cp1 && cp2)) {
        return true;
      }
      return CircularArcArcTopology2.intersectArcWithCircle(circularArc, circleCenter, r2, null, arcCenter, true);
    }
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Go on with the intersection
      double circleRadius = ArcShapeUtil.getCircleCenterAndRadius(aS2, circleCenter);
      return CircularArcArcTopology2.intersectArcWithCircle((ILcdCurve) aS1, circleCenter, circleRadius, aPointListSFCT, arcCenter, aIntersectionTestOnly);
    }
    return false;
  }
}
