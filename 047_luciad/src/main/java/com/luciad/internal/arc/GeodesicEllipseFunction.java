package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.solver.GeodesicSegmentFunction;
import com.luciad.internal.geometry.solver.SolverResult;
import com.luciad.shape.ILcdPoint;

/**
 * Function on a geodesic line segment whose value is the distance to the
 * ellipse center minus the radius of the ellipse in that direction.
 *
 * The ellipse has a given semimajor and semiminor axis and a
 * rotation angle.<p>
 *
 * The rotation angle is measured from the X axis to the major
 * axis, counter clockwise, in degrees.
 *
 */
class GeodesicEllipseFunction extends GeodesicSegmentFunction {

  private ILcdPoint center;
  private double semiMajor;
  private double semiMinor;
  private double rotation;

  public GeodesicEllipseFunction(Ellipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2,
                                 ILcdPoint aCenter, double aSemiMajor, double aSemiMinor, double aRotation) {
    super(aEllipsoid, aP1, aP2);

    center = aCenter;
    semiMajor = aSemiMajor;
    semiMinor = aSemiMinor;
    rotation = aRotation;
  }

  @Override
  public void evaluate(SolverResult aObj) {
    // The value is zero where the point lies on the ellipse, negative inside and positive outside.
    // The direction is the bearing turned into a mathematical angle, minus the rotation of the
    // ellipse.
    aObj.setValue(ellipsoid.geodesicDistance(center, aObj.getPoint()) -
                          com.luciad.util.math.EllipseMath.radiusAt(semiMajor, semiMinor, 90.0 - aObj.getAngle() - rotation));
  }

  @Override
  public void evaluateAngle(SolverResult aObj) {
    // Stores the bearing from the center in degrees, which evaluate uses.
    aObj.setAngle(ellipsoid.forwardAzimuth(center, aObj.getPoint()) * 57.29577951308232);
  }
}
