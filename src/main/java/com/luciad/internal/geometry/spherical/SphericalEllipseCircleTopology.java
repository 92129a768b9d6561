package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Topology between an ellipse (first shape) and a circle (second shape) on a sphere; the relation
 * codes tested are 1, 17, 33 and 65.
 */
class SphericalEllipseCircleTopology extends ALin2DBasicBinaryTopology {

  double sphereRadius;
  /**
   * Reused scratch points, so one instance must not be used from several threads at once.
   */
  private TLcdLonLatPoint circleCenter = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();
  //Accuracy of the intersection points.
  private double absoluteTolerance = 5; //The accuracy of the intersection will always be better than this, measured in metres.
  private double relativeTolerance = 1.e-6; //The accuracy of the intersection will always be better than this fraction of the length of the segment.

  /**
   * Uses the default tolerances of 5 metres absolute and 1e-6 relative.
   */
  SphericalEllipseCircleTopology(double aSphereRadius) {
    sphereRadius = aSphereRadius;
  }

  /**
   * Creates a new {@code SphericalEllipseCircleTopology} with a given spherical radius, allowed relative error, and the
   * allowed absolute error.
   *
   * @param aSphereRadius The radius of the sphere.
   * @param aRelativeTolerance The allowed relative error.
   * @param aAbsoluteTolerance The allowed absolute error.
   */
  public SphericalEllipseCircleTopology(double aSphereRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    sphereRadius = aSphereRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
  }

  private ILcdPoint ellipseExtremePoint(ILcdEllipse aE) {
    ILcd2DEditablePoint p = new TLcdLonLatPoint();
    // Elliptical distance at angle 0, i.e. the length of the semi-axis along the ellipse's own
    // first axis.
    double distanceFromCenterToExtremePointPlane = TLcdCartesian.ellipticalDistance2D(aE.getA(), aE.getB(), 0);
    // Metres to degrees of arc: RAD2DEG is 180/pi, so 1000 km on a radius of 6371 km
    // gives about 8.99 degrees.
    double angle = distanceFromCenterToExtremePointPlane / sphereRadius * TLcdConstant.RAD2DEG;
    // Azimuth 90 - rotation turns the mathematical rotation angle (counter-clockwise from east)
    // into a compass bearing.
    TLcdSphereUtil.greatCirclePointSFCT(aE.getCenter(), angle, 90 - aE.getRotAngle(), p);
    return p;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdEllipse e = (ILcdEllipse) aS1;
    ILcdShape c = aS2;
    // Bounding radii: if the centers are farther apart than the sum, no relation can hold and
    // every case is false.
    double r1 = Math.max(e.getA(), e.getB());
    double r2 = ((ILcdCircle) c).getRadius();
    circleCenter.move2D(((ILcdCircle) c).getCenter());
    double d = TLcdSphereUtil.greatCircleDistance(e.getCenter(), circleCenter) * TLcdConstant.DEG2RAD * sphereRadius;
    if (d > r1 + r2) {
      return false;
    }
    switch (aRel) {
      case 1:
        // Either center inside the other shape, or the boundaries cross.
        return c.contains2D(e.getCenter())
               || e.contains2D(circleCenter)
               || checkTopology(aS1, aS2, 65);
      case 17:
        // Ellipse contains circle: the circle center is inside, a boundary point of the ellipse is
        // outside the circle, and the boundaries never cross.
        return e.contains2D(circleCenter)
               && !c.contains2D(ellipseExtremePoint(e))
               && !checkTopology(aS1, aS2, 65);
      case 33:
        // Circle contains ellipse: a boundary point of the ellipse is inside the circle and the
        // boundaries do not cross.
        return c.contains2D(ellipseExtremePoint(e))
               && !checkTopology(aS1, aS2, 65);
      case 65:
        // Test only: no point list and stop at the first crossing.
        return lineIntersectionSFCT(e, c, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aE, ILcdShape aC, ILinPointList aIntersections,
                                      boolean aLineStop) {
    ILcdEllipse e = (ILcdEllipse) aE;
    double r = ((ILcdCircle) aC).getRadius();
    circleCenter.move2D(((ILcdCircle) aC).getCenter());
    // The circle is passed as an ellipse with equal semi-axes, no rotation and a full 0 to 360
    // degree sweep.
    return CircleEllipseIntersector.computeArcIntersections(circleCenter,
                                               r,
                                               r,
                                               0,
                                               0,
                                               360,
                                               e.getCenter(),
                                               e.getA(),
                                               e.getB(),
                                               e.getRotAngle(),
                                               0,
                                               360,
                                               sphereRadius,
                                               relativeTolerance,
                                               absoluteTolerance,
                                               scratchPoint,
                                               aIntersections,
                                               aLineStop
    );
  }

}
