package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * {@code ILcdBasicBinaryTopology} to check topological relations between
 * - a circular arc shape ('fully defined' as {@link com.luciad.shape.shape2D.TLcdCircularArc2D})
 * - and an ellipse,
 * by using the <b>generic</b> binary topology methods.
 * <p/>
 * Currently, only 'CheckTopology' and 'LineIntersectionSFCT' are supported by the generic binary topology methods.
 */
class CircularArcEllipseTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch point for the arc center, shared by checkTopology and lineIntersectionSFCT.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;
    double r1 = ArcShapeUtil.getArcCenterAndRadius(circularArc, tempPoint);
    // The larger semi-axis bounds the ellipse by a circle, so the distance test can reject only
    // true misses, never real overlaps.
    double r2 = Math.max(ellipse.getA(), ellipse.getB());
    double d = TLcdCartesian.distance2D(tempPoint, ellipse.getCenter());
    // For example, an arc radius of 1, an ellipse with a=4 and b=2, and centers 6 apart cannot
    // touch.
    if (d > r1 + r2) {
      return false;
    }
    double x1 = circularArc.getStartPoint().getX();
    double y1 = circularArc.getStartPoint().getY();
    double x2 = circularArc.getEndPoint().getX();
    double y2 = circularArc.getEndPoint().getY();
    switch (aRel) {
    // Code 1 holds if either arc endpoint lies inside the ellipse, or if the arc crosses the
    // boundary.
    case 1:
      return ellipse.contains2D(x1, y1) ||
             ellipse.contains2D(x2, y2) ||
             checkTopology(aS1, aS2, 65);
    // An arc has no interior, so it can never contain an ellipse.
    case 17:
      // an arc can not contain an ellipse
      return false;
    case 65:
      //if start and endpoint of the arc are partly inside and partly outside, the arc crosses the ellipse boundary
      boolean cp1 = ellipse.contains2D(x1, y1);
      boolean cp2 = ellipse.contains2D(x2, y2);
      // This holds when exactly one endpoint is inside; the arc must then cross the boundary, so
      // no intersection solve is needed.
      if (cp1 && !cp2 || !cp1 && cp2) {
        return true;
      } else
        // otherwise intersect the arc with the full ellipse
        return intersectArcWithEllipse((ILcdCurve) aS1, (ILcdEllipse) aS2, null, tempPoint, true);
    // Code 33 recurses into case 65, so the endpoint tests run again before the boundary check.
    case 33:
      // start and endpoint inside the ellipse, and the arc does not cross the ellipse boundary
      return ellipse.contains2D(x1, y1) &&
             ellipse.contains2D(x2, y2) &&
             !checkTopology(aS1, aS2, 65);
    default:
      return false;
    }
  }


  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {
    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // no intersection possible
      return false;
    }
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;
    return intersectArcWithEllipse(circularArc, ellipse, aPointListSFCT, tempPoint, aIntersectionTestOnly);
  }

  /**
   * aTempPoint1 receives the arc center; the ellipse is taken in full with its rotation angle.
   */
  static boolean intersectArcWithEllipse(ILcdCurve aCircularArc, ILcdEllipse aEllipse,
                                         ILinPointList aPointListSFCT, ILcd2DEditablePoint aTempPoint1,
                                         boolean aIntersectionTestOnly) {

    //get center of circular arc and its radius
    double radius = ArcShapeUtil.getArcCenterAndRadius(aCircularArc, aTempPoint1);

    double startAngle = ArcShapeUtil.getArcStartAngle(aCircularArc);
    double arcAngle = ArcShapeUtil.getArcAngle(aCircularArc);
    return TLinXYBTArcWithArc.intersectEllipticArcs(aTempPoint1.getX(), aTempPoint1.getY(), radius, radius, 0.0, startAngle, arcAngle,
                                                    aEllipse.getCenter().getX(), aEllipse.getCenter().getY(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 0.0, 360.0,
                                                    aPointListSFCT, aIntersectionTestOnly);
  }
}
