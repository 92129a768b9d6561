/*
 * Evaluates, along the geodesic from aP1 to aP2, the latitude multiplied by a sign.
 * GeodesicParallel passes -1 or +1, so the result is the latitude negated or unchanged; for
 * example, 35 with -1 gives -35.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.optimize.SegmentFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;

class RhumbBearingFunction extends SegmentFunction {

  private final double bearing;
  final GeodesicParallel outerClipper;

  public RhumbBearingFunction(GeodesicParallel outerClipper, Ellipsoid ellipsoid, ILcdPoint aP1, ILcdPoint aP2, double aRhumbbearing) {
    super(ellipsoid, aP1, aP2);
    this.outerClipper = outerClipper;
    bearing = aRhumbbearing;
  }

  @Override
  public double evaluate(GeodesicPoint aPoint) {
    return bearing * aPoint.getY();
  }

}
