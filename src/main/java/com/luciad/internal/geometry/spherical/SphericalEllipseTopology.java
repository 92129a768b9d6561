/*
 * Decides spatial relations between two ellipses on a sphere of given radius and finds where their
 * boundaries cross. checkTopology first rejects pairs whose centres are too far apart to touch,
 * then answers each relation code from centre or extreme-point containment combined with the
 * boundary-crossing test of code 65. That test and lineIntersectionSFCT both hand the two
 * ellipses, as full 0 to 360 degree arcs, to CircleEllipseIntersector.computeArcIntersections with
 * this instance's tolerances and scratch point.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

class SphericalEllipseTopology extends ALin2DBasicBinaryTopology {

  double sphereRadius;
  /**
   * Reused as working storage by every lineIntersectionSFCT call on this instance.
   */
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();
  //Accuracy of the intersection points.
  private double absoluteTolerance = 5; //The accuracy of the intersection will always be better than this, measured in metres.
  private double relativeTolerance = 1.e-6; //The accuracy of the intersection will always be better than this fraction of the length of the segment.

  /**
   * Keeps the default tolerances of 5 metres and the fraction 1e-6 of the segment length.
   */
  SphericalEllipseTopology(double aSphereRadius) {
    sphereRadius = aSphereRadius;
  }

  /**
   * Creates a new {@code SphericalEllipseTopology} with a given spherical radius, allowed relative error, and the
   * allowed absolute error.
   *
   * @param aSphereRadius The radius of the sphere.
   * @param aRelativeTolerance The allowed relative error.
   * @param aAbsoluteTolerance The allowed absolute error.
   */
  public SphericalEllipseTopology(double aSphereRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    sphereRadius = aSphereRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
  }

  /**
   * Returns a new point at the ellipse's elliptical distance for angle 0, measured from the centre
   * along azimuth 90 minus the rotation angle; the distance in metres becomes degrees of arc by
   * dividing by the sphere radius and multiplying by RAD2DEG.
   */
  private ILcdPoint ellipseExtremePoint(ILcdEllipse aE) {
    ILcd2DEditablePoint p = new TLcdLonLatPoint();
    double distanceFromCenterToExtremePointPlane = TLcdCartesian.ellipticalDistance2D(aE.getA(), aE.getB(), 0);
    double angle = distanceFromCenterToExtremePointPlane / sphereRadius * TLcdConstant.RAD2DEG;
    TLcdSphereUtil.greatCirclePointSFCT(aE.getCenter(), angle, 90 - aE.getRotAngle(), p);
    return p;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    ILcdEllipse e1 = (ILcdEllipse) aS1;
    ILcdEllipse e2 = (ILcdEllipse) aS2;
    double r1 = Math.max(e1.getA(), e1.getB());
    double r2 = Math.max(e2.getA(), e2.getB());
    // Great-circle distance in degrees, turned into radians and then metres; for example 0.2
    // degrees on a radius of 6371000 gives about 22240 metres.
    double d = TLcdSphereUtil.greatCircleDistance(e1.getCenter(), e2.getCenter()) * TLcdConstant.DEG2RAD * sphereRadius;
    // Each ellipse fits in a circle of its larger semi-axis, so centres farther apart than the two
    // summed cannot touch; with semi-axes 10 and 4 km against 3 and 6 km the limit is 16 km, and
    // the 22 km above returns false for every relation.
    if (d > r1 + r2) {
      return false;
    }
    switch (aRel) {
      case 1:
        return e2.contains2D(e1.getCenter())
               || e1.contains2D(e2.getCenter())
               || checkTopology(aS1, aS2, 65);
      // Holds when an extreme point of e2 lies in e1 and the boundaries do not cross; case 33 is
      // the same test with the roles swapped.
      case 17:
        return e1.contains2D(ellipseExtremePoint(e2))
               && !checkTopology(aS1, aS2, 65);
      case 33:
        return e2.contains2D(ellipseExtremePoint(e1))
               && !checkTopology(aS1, aS2, 65);
      case 65:
        // Passes no list and true for aLineStop, so only the boolean result is used.
        return lineIntersectionSFCT(e1, e2, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aE1, ILcdShape aE2, ILinPointList aIntersections,
                                      boolean aLineStop) {
    return CircleEllipseIntersector.computeArcIntersections(((ILcdEllipse) aE1).getCenter(),
                                               ((ILcdEllipse) aE1).getA(),
                                               ((ILcdEllipse) aE1).getB(),
                                               ((ILcdEllipse) aE1).getRotAngle(),
                                               0,
                                               360,
                                               ((ILcdEllipse) aE2).getCenter(),
                                               ((ILcdEllipse) aE2).getA(),
                                               ((ILcdEllipse) aE2).getB(),
                                               ((ILcdEllipse) aE2).getRotAngle(),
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
