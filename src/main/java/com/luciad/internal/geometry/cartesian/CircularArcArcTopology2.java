package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;

/**
 * {@code ILcdBasicBinaryTopology} to check topological relations between circular arc shapes ('fully defined' as
 * {@link com.luciad.shape.shape2D.TLcdCircularArc2D}), by using the <b>generic</b> binary topology methods.
 * <p/>
 * Currently, only 'CheckTopology' and 'LineIntersectionSFCT' are supported by the generic binary topology methods.
 */
class CircularArcArcTopology2 extends ALin2DBasicBinaryTopology {

  /**
   * Scratch points that receive arc centers; reusing them makes an instance unsafe to share
   * between threads.
   */
  private final TLcdXYPoint firstTempPoint = new TLcdXYPoint();
  private final TLcdXYPoint secondTempPoint = new TLcdXYPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdCurve circularArc1 = (ILcdCurve) aS1;
    ILcdCurve circularArc2 = (ILcdCurve) aS2;
    // Each center lands in its own scratch point, so both centers are available together for the
    // distance check.
    double r1 = ArcShapeUtil.getArcCenterAndRadius(circularArc1, firstTempPoint);
    double r2 = ArcShapeUtil.getArcCenterAndRadius(circularArc2, secondTempPoint);
    double d = TLcdCartesian.distance2D(firstTempPoint, secondTempPoint);
    // Two circles whose centers are farther apart than the sum of their radii cannot meet; e.g.
    // radii 2 and 3 with centers 6 apart.
    if (d > r1 + r2) {
      // too far apart to intersect anywhere: for sure disjoint
      return false;
    }
    switch (aRel) {
    // Relation codes 17 and 33 are the two containment directions; both always report false here.
    case 17:
    case 33:
      // containment between two arcs is not implemented
      return false;
    case 65:
      // Equal arcs count as code 65 even when the intersection routine would find no boundary
      // crossing.
      return circularArc1.equals(circularArc2) ||
             intersectArcs(circularArc1, circularArc2, null, firstTempPoint, secondTempPoint, true);
    case 1:
      // Code 1 is answered by the same boundary intersection test as 65, without the equality
      // shortcut.
      return intersectArcs(circularArc1, circularArc2, null, firstTempPoint, secondTempPoint, true);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    // Cheap bounds rejection before the full arc intersection; the point list is left untouched
    // when it fails.
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // no intersection possible
      return false;
    }
    // Passing the shared scratch points overwrites the centers left by any earlier checkTopology
    // call.
    return intersectArcs((ILcdCurve) aS1, (ILcdCurve) aS2, aPointListSFCT, firstTempPoint, secondTempPoint, aIntersectionTestOnly);
  }

  /**
   * Intersects two circular arcs; the given temporary points receive the centers of the arcs.
   */
  static boolean intersectArcs(ILcdCurve aCircularArc1, ILcdCurve aCircularArc2, ILinPointList aPointListSFCT,
                               ILcd2DEditablePoint aTempPoint1, ILcd2DEditablePoint aTempPoint2, boolean aIntersectionTestOnly) {
    // get center and radius of the first arc
    double r1 = ArcShapeUtil.getArcCenterAndRadius(aCircularArc1, aTempPoint1);
    // get center and radius of the second arc
    double r2 = ArcShapeUtil.getArcCenterAndRadius(aCircularArc2, aTempPoint2);
    double startAngle1 = ArcShapeUtil.getArcStartAngle(aCircularArc1);
    double startAngle2 = ArcShapeUtil.getArcStartAngle(aCircularArc2);
    double arcAngle1 = ArcShapeUtil.getArcAngle(aCircularArc1);
    double arcAngle2 = ArcShapeUtil.getArcAngle(aCircularArc2);

    // A circular arc is passed as an elliptic arc with both semi-axes equal to its radius and
    // rotation 0.
    return TLinXYBTArcWithArc.intersectEllipticArcs(aTempPoint1.getX(), aTempPoint1.getY(), r1, r1, 0, startAngle1, arcAngle1,
                                                    aTempPoint2.getX(), aTempPoint2.getY(), r2, r2, 0, startAngle2, arcAngle2,
                                                    aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * Intersects an arc with a full circle; aTempPoint is overwritten with the arc center.
   */
  static boolean intersectArcWithCircle(ILcdCurve aCircularArc, ILcdPoint aCircleCenter, double aRadius, ILinPointList aPointListSFCT,
                                        ILcd2DEditablePoint aTempPoint, boolean aIntersectionTestOnly) {
    // get center and radius of the arc
    double radius = ArcShapeUtil.getArcCenterAndRadius(aCircularArc, aTempPoint);
    double startAngle = ArcShapeUtil.getArcStartAngle(aCircularArc);
    double arcAngle = ArcShapeUtil.getArcAngle(aCircularArc);

    // Start angle 0 and extent 360 make the second operand the whole circle.
    return TLinXYBTArcWithArc.intersectEllipticArcs(aTempPoint.getX(), aTempPoint.getY(), radius, radius, 0, startAngle, arcAngle,
                                                    aCircleCenter.getX(), aCircleCenter.getY(), aRadius, aRadius, 0, 0, 360,
                                                    aPointListSFCT, aIntersectionTestOnly);
  }
}
