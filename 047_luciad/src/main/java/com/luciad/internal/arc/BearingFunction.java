package com.luciad.internal.arc;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.calc.geom.GeometryMath;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

class BearingFunction
  implements DoubleFunction {

  ILcdPoint start;
  double scale;
  double bearing;

  ILcdPoint endPoint;
  double lat1, lat2;
  double angle;

  Ellipsoid ellipsoid;

  GeodesicPoint result = new GeodesicPoint();

  @Override
  public double eval(double t) {
    // Moves t * scale along the rhumb line. A root of this function is a point on the boundary of
    // the arc around endPoint.
    ellipsoid.rhumbPointSFCT(start, t * scale, bearing, result);

    // Azimuth in degrees from endPoint to the current location
    double bearing1 = 57.29577951308232 * ellipsoid.forwardAzimuthRad(endPoint, result);

    // Distance to endPoint minus the arc radius in that direction
    double ret = ellipsoid.geodesicDistance(endPoint,  result) -
                 GeometryMath.ellipseRadius(lat1, lat2, 90.0 - bearing1 - angle);
    return ret;
  }
}
