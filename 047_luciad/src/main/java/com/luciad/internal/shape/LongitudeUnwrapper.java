/*
 * Supplies a curve function giving a point's longitude times a factor, shifted by 360 so that it
 * stays within 180 degrees of the arc's scaled start longitude, which lets a minimizer work across
 * the antimeridian.
 */
package com.luciad.internal.shape;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.optimization.CurveFunction;
import com.luciad.math.calc.GeometryMath;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Function returning the longitude of a point, multiplied by a factor and unwrapped
 * relative to the longitude of the start point of the arc.
 */
class LongitudeUnwrapper extends CurveFunction {

  private final double factor;
  private double referenceLongitude;

  public LongitudeUnwrapper(ILcdArc aCurve, Ellipsoid aEllipsoid, double aFactor) {
    super(aCurve, aEllipsoid);
    factor = aFactor;

    double alpha = GeometryMath.ellipseRadius(fEllipse.getA(), fEllipse.getB(), fEllipse.getStartAngle() - fEllipse.getRotAngle());

    GeodesicPoint startPoint = new GeodesicPoint();
    // The start point is found by travelling from the center, at the ellipse radius for the start
    // angle, along azimuth 90 minus the start angle.
    fEllipsoid.computeDestinationSFCT(fEllipse.getCenter(), alpha, 90 - fEllipse.getStartAngle(), startPoint);
    referenceLongitude = factor * startPoint.getX();
  }

  @Override
  public double evaluate(GeodesicPoint aGeodesicPoint) {
    double xLonWUnwrapped = factor * aGeodesicPoint.getX();

    if (xLonWUnwrapped > referenceLongitude) {
      if (xLonWUnwrapped - referenceLongitude > 180) {
        return xLonWUnwrapped - 360;
      }
      return xLonWUnwrapped;
    }
    // For example, with a reference of 170 and a scaled value of -175, the gap is 345, so 185 is
    // returned.
    if (referenceLongitude - xLonWUnwrapped > 180) {
      return xLonWUnwrapped + 360;
    }

    return xLonWUnwrapped;
  }
}
