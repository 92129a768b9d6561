package com.luciad.internal.arc;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.util.TLcdConstant;

/**
 * This {@code DoubleFunction} maps a single point onto a segment and determines the distance between the points.
 * <p/>
 * The function is designed to be used in conjunction with {@link ShapeGeodesyUtil#findExtremumGolden}.
 * <p/>
 * Usage:
 * <ol>
 * <li>initialize all the shared parameters, such as the ellipsoid via {@link #ellipsoid}</li>
 * <li>update the variable length segment, via {@link #from} and {@link #to}, as well as the {@link #fWidth}</li>
 * <li>update the current point via {@link #currentPoint}</li>
 * <li>generate estimate</li>
 * </ol>
 */
final class PointDistanceFunction implements DoubleFunction {

  // shared variables
  Ellipsoid ellipsoid;

  // independent state
  /**
   * Start of the reference geodesic path.
   */
  ILcdPoint from;
  /**
   * End of the reference geodesic path.
   */
  ILcdPoint to;
  /**
   * Length of the reference geodesic path.
   */
  double length;
  /**
   * Bearing in degrees leading from {@link #from} to {@link #to}.
   */
  double forwardBearing;
  /**
   * Bearing in degrees leading from {@link #to} to {@link #from}.
   */
  double backwardBearing;
  GeodesicPoint currentPoint = new GeodesicPoint();
  GeodesicPoint candidatePoint = new GeodesicPoint();
  /**
   * "Distance" from the reference geodesic path that is still considered inside.
   */
  double fWidth;
  boolean startLimited = false;
  boolean endLimited = false;

  /**
   * To be invoked directly after the geodesic path has been (re)set.
   */
  void computeBearings() {
    length = ellipsoid.geodesicDistance(from, to);
    forwardBearing = ellipsoid.forwardAzimuth(from, to) * TLcdConstant.RAD2DEG;
    backwardBearing = ellipsoid.forwardAzimuth(to, from) * TLcdConstant.RAD2DEG;
  }

  /**
   * The return value is the distance from currentPoint to the point at fraction aT along the
   * segment, minus fWidth, so it is zero or less within the corridor.
   */
  @Override
  public double eval(double aT) {
    // construct a point on the geodesic path
    ellipsoid.geodesicPoint(from, aT * length, forwardBearing, candidatePoint);

    // then, measure how far the point is from the current point
    double _result = ellipsoid.geodesicDistance(currentPoint, candidatePoint) - fWidth;

    // add the width again when the current point lies before the start or beyond the end of the path.
    if (_result <= 0 && (startLimited || endLimited)) {
      if (startLimited) {
        double _startBearing = ellipsoid.forwardAzimuth(from, currentPoint) * TLcdConstant.RAD2DEG;
        // bearing relative to start
        double _b = forwardBearing - _startBearing;
        // This normalises the relative bearing to [0,360). A value strictly between 90 and 270
        // means currentPoint lies behind the start, on the side opposite the segment direction.
        if (_b < 0) _b += 360;
        if (_b > 90 && _b < 270) {
          _result += fWidth;
        }
      }

      if (endLimited) {
        double _endBearing = ellipsoid.forwardAzimuth(to, currentPoint) * TLcdConstant.RAD2DEG;
        // This is the same test mirrored at the end point, using the bearing from to back toward
        // from.
        double _b = backwardBearing - _endBearing;
        if (_b < 0) _b += 360;
        if (_b > 90 && _b < 270) {
          _result += fWidth;
        }
      }
    }

    return _result;
  }

}
