package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Topology for a circular arc (ILcdCurve) relative to an ILcdArc (in cartesian coordinates)
 */
class CircularArcArcTopology extends ALin2DBasicBinaryTopology {

  /**
   * Receives the arc center and is passed on as scratch, so it is clobbered by every call.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    // First do a circle - arc intersection check to get out in case
    // there isn't any intersection.
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdArc ellipticalArc = (ILcdArc) aS2;
    double r1 = ArcShapeUtil.getArcCenterAndRadius(circularArc, tempPoint);
    // The larger semi-axis bounds the ellipse, so this reject test is conservative and never drops
    // a real hit.
    double r2 = Math.max(ellipticalArc.getA(), ellipticalArc.getB());

    // d: distance between the centers of the two circles
    double d = TLcdCartesian.distance2D(tempPoint, ellipticalArc.getCenter());
    // if d > r1 + r2 then the circles do not intersect
    if (d > r1 + r2) {
      // When d > r1 + r2 the full supporting curves are apart, so the arcs are too.
      return false;
    }

    switch (aRel) {
    case 33:
      // Arcs are one-dimensional and enclose nothing, so containment is never reported either way.
      return false;
    case 1:
      // For curves, overlap and crossing are the same test.
      return intersectCircularArcWithArc(circularArc, ellipticalArc, null, tempPoint, true);
    case 17:
      return false;
    case 65:
      return intersectCircularArcWithArc(circularArc, ellipticalArc, null, tempPoint, true);
    }
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // First do a bounds test
    if (BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // Go on with the intersection
      return intersectCircularArcWithArc((ILcdCurve) aS1, (ILcdArc) aS2, aPointListSFCT, tempPoint, aIntersectionTestOnly);
    }
    return false;
  }

  static boolean intersectCircularArcWithArc(ILcdCurve aCircularArc,
                                             ILcdArc aArc,
                                             ILinPointList aPointListSFCT,
                                             ILcd2DEditablePoint aTempPoint,
                                             boolean aIntersectionTestOnly) {
    // The circular arc is passed as a degenerate ellipse with a = b = radius and no rotation.
    double radius = ArcShapeUtil.getArcCenterAndRadius(aCircularArc, aTempPoint);
    double startAngle = ArcShapeUtil.getArcStartAngle(aCircularArc);
    double arcAngle = ArcShapeUtil.getArcAngle(aCircularArc);
    return TLinXYBTArcWithArc.intersectEllipticArcs(
        aTempPoint.getX(), aTempPoint.getY(), radius, radius, 0, startAngle, arcAngle,
        aArc.getCenter().getX(), aArc.getCenter().getY(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle(),
        aPointListSFCT, aIntersectionTestOnly);
  }
}
