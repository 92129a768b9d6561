package com.luciad.internal.arc;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Evaluates the difference between the latitude of a point on a line, reached with the given
 * bearing from the line's origin coordinate, and a target latitude.
 */
class LatitudeRootFunction
  implements DoubleFunction {

  ILcdPoint origin;
  double scale;
  double bearing;
  Ellipsoid ellipsoid;
  double targetLatitude;

  GeodesicPoint result = new GeodesicPoint();

  @Override
  public double eval(double t) {
    // t is scaled by scale, so t runs over [0, 1] when scale is the line length. eval reuses and
    // overwrites the shared result point.
    ellipsoid.geodesicPointSFCT(origin, t * scale, bearing, result);
    return result.getLat() - targetLatitude;
  }
}
