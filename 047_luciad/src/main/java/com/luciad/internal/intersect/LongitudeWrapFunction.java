/*
 * Evaluates, along a geodesic, the point's longitude minus a meridian longitude, so zero marks a
 * crossing. The endpoint with the lower longitude goes to the superclass first. When the endpoints
 * are more than 180 degrees apart and the meridian lies outside them, points on the far side are
 * shifted by 360, keeping the values continuous across the antimeridian.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.optimize.SegmentFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

class LongitudeWrapFunction extends SegmentFunction {

  private final double edgeLongitude;
  private final boolean wrapsWest;
  private final boolean wrapsEast;
  final GeodesicMeridian outerClipper;

  public LongitudeWrapFunction(GeodesicMeridian outerClipper, Ellipsoid aEllipsoid, ILcdPoint aP1, ILcdPoint aP2, double aNLon) {
    super(aEllipsoid, aP1.getX() < aP2.getX() ? aP1: aP2, aP1.getX() < aP2.getX() ? aP2: aP1);
    this.outerClipper = outerClipper;
    boolean largeEnough = eastPoint.getX() - westPoint.getX() > 180;
    wrapsWest = largeEnough && outerClipper.isBetween(aNLon, -180, westPoint.getX());
    wrapsEast = largeEnough && outerClipper.isBetween(aNLon, eastPoint.getX(), 180);
    edgeLongitude = aNLon;
  }

  @Override
  public double evaluate(GeodesicPoint aPoint) {
    //only shift the lon if is on the edge and not close to the peak of the circle
    double lonShift = 0;
    final double EPSILON_LON = 1e-6;
    if (wrapsWest && aPoint.getX() > westPoint.getX() + EPSILON_LON) lonShift = -360;
    else if (wrapsEast && aPoint.getX() < eastPoint.getX() - EPSILON_LON) lonShift = 360;
    // For example, with west -170, east 170 and meridian 175, wrapsEast is set, and a point at
    // -175 gives -175 - 175 + 360 = 10.
    return aPoint.getX() - edgeLongitude + lonShift;
  }

}
