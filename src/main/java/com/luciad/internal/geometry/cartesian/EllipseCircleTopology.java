package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * {@code ILcdBasicBinaryTopology} to check topological relations between
 * - an ellipse
 * - a circle shape ('fully defined' as {@code TLcdCircle})
 * , by using the <b>generic</b> binary topology methods.
 * <p/>
 * Currently, only 'CheckTopology' and 'LineIntersectionSFCT' are supported by the generic binary topology methods.
 */
class EllipseCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * Scratch point that getCircleCenterAndRadius fills with the circle center; case 17 and case 1
   * read it afterwards.
   */
  private TLcdXYZPoint tempPoint = new TLcdXYZPoint();

  /**
   * Returns the point at distance A from the center along the rotation angle, which is in degrees;
   * a new point is made on each call.
   */
  private ILcdPoint getMajorAxisEndPoint(ILcdEllipse aEllipse) {
    double angle = Math.toRadians(aEllipse.getRotAngle());
    double x = aEllipse.getCenter().getX() + Math.cos(angle) * aEllipse.getA();
    double y = aEllipse.getCenter().getY() + Math.sin(angle) * aEllipse.getA();
    return new TLcdXYPoint(x, y);
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdEllipse ellipse = (ILcdEllipse) aS1;
    ILcdShape circle = aS2;
    // The larger semi-axis stands in for the ellipse radius in the quick rejection test.
    double r1 = Math.max(ellipse.getA(), ellipse.getB());
    double r2 = ArcShapeUtil.getCircleCenterAndRadius(circle,tempPoint);
    double d = TLcdCartesian.distance2D(ellipse.getCenter(), tempPoint);
    if (d > r1 + r2) {
      return false;
    }
    switch (aRel) {
    case 1:
      // The centers are tested first because each test is cheaper than the boundary intersection
      // of case 65.
      return circle.contains2D(ellipse.getCenter()) ||
             ellipse.contains2D(tempPoint) ||
             checkTopology(aS1, aS2, 65);
    // The test point is the circle center shifted right by the radius, a point on the circle; this
    // casts aS2 to ILcdCircle, unlike the rest of the class.
    case 17:
      // a point on the circle lies inside the ellipse and the boundaries do not intersect
      return ellipse.contains2D(tempPoint.getX() + ((ILcdCircle) circle).getRadius(), tempPoint.getY()) &&
             !checkTopology(aS1, aS2, 65);
    // Every boundary point lies on one side when the boundaries do not cross, so checking a single
    // point suffices.
    case 33:
      // a point on the ellipse lies inside the circle and the boundaries do not intersect
      return circle.contains2D(getMajorAxisEndPoint(ellipse)) && !checkTopology(aS1, aS2, 65);
    case 65:
      // intersection of the boundaries of the full ellipse and the full circle
      return TLinXYBTArcWithArc.intersectEllipticArcs(ellipse.getCenter().getX(), ellipse.getCenter().getY(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0, 360,
                                                      tempPoint.getX(), tempPoint.getY(), r2, r2, 0, 0, 360,
                                                      null, true);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT,
                                      boolean aIntersectionTestOnly) {

    if (!BoundsWithBoundsTopology.boundsOverlap(aS1, aS2)) {
      // no intersection
      return false;
    }
    ILcdEllipse ellipse = (ILcdEllipse) aS1;
    // The center goes into tempPoint, overwriting what checkTopology left there.
    double radius = ArcShapeUtil.getCircleCenterAndRadius(aS2,tempPoint);
    return EllipseCircleTopology.intersectEllipseWithCircle(ellipse.getCenter().getX(), ellipse.getCenter().getY(),
                                                            ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                                                            tempPoint.getX(), tempPoint.getY(), radius,
                                                            aPointListSFCT, aIntersectionTestOnly);
  }

  /**
   * The arc-named parameters describe a full ellipse, since its angles are fixed at 0 to 360.
   */
  public static boolean intersectEllipseWithCircle(double aArcCenterX, double aArcCenterY, double aArcA,
                                                   double aArcB, double aArcRotAngle, double aCircleCenterX,
                                                   double aCircleCenterY, double aCircleRadius, ILinPointList aPointListSFCT,
                                                   boolean aIntersectionTestOnly) {
    return TLinXYBTArcWithArc.intersectEllipticArcs(aArcCenterX, aArcCenterY, aArcA, aArcB, aArcRotAngle, 0, 360,
                                                    aCircleCenterX, aCircleCenterY, aCircleRadius, aCircleRadius, 0, 0, 360,
                                                    aPointListSFCT, aIntersectionTestOnly);
  }
}
