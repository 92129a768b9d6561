/*
 * Evaluates, at points along the geodesic from aC1 to aC2, the signed difference between the
 * point's latitude and a target latitude, so the value is zero where the geodesic crosses that
 * parallel.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.optimize.SegmentFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

class LatitudeOffsetFunction extends SegmentFunction {

  private final double latitude;
  final GeodesicParallel outerClipper;

  public LatitudeOffsetFunction(GeodesicParallel outerClipper, Ellipsoid aEllipsoid, ILcdPoint aC1, ILcdPoint aC2, double aLat) {
    super(aEllipsoid, aC1, aC2);
    this.outerClipper = outerClipper;
    latitude = aLat;
  }

  @Override
  public double evaluate(GeodesicPoint aPoint) {
    // For example, a point at 42 with target 40 gives 2.
    return aPoint.getY() - latitude;
  }

}
