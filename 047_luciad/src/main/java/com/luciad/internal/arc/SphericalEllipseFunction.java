package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.solver.SolverResult;
import com.luciad.internal.geometry.solver.SphericalSegmentFunction;
import com.luciad.shape.ILcdPoint;

/**
 * Function on a line segment whose value is the distance to the
 * ellipse center minus the radius of the ellipse in that direction,
 * evaluated along the segment of a spherical segment function.
 * <p>
 * The ellipse has a given semimajor and semiminor axis and a
 * rotation angle.<p>
 *
 * The rotation angle is measured from the X axis to the major
 * axis, counter clockwise, in degrees.
 */
class SphericalEllipseFunction extends SphericalSegmentFunction {

  private ILcdPoint center;
  private double semiMajor;
  private double semiMinor;
  private double rotation;

  public SphericalEllipseFunction( Ellipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2,
                                   ILcdPoint aCenter, double aSemiMajor, double aSemiMinor, double aRotation ) {
    super( aEllipsoid, aP1, aP2 );

    center = aCenter;
    semiMajor = aSemiMajor;
    semiMinor = aSemiMinor;
    rotation = aRotation;
  }

  @Override
  public void evaluate( SolverResult aObj ) {
    // Only the segment interpolation is spherical; the distance to the center is still geodesic.
    aObj.setValue( ellipsoid.geodesicDistance( center, aObj.getPoint() ) -
        com.luciad.util.math.EllipseMath.radiusAt( semiMajor, semiMinor, 90.0 - aObj.getAngle() - rotation ) );
  }

  @Override
  public void evaluateAngle( SolverResult aObj ) {
    aObj.setAngle( ellipsoid.forwardAzimuth( center, aObj.getPoint() ) * 57.29577951308232 );
  }
}
