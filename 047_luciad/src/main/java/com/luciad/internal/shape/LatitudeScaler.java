/*
 * Supplies a curve function whose value is a point's latitude times a constant, so minimizing it
 * finds the southernmost point of an arc (factor 1) or the northernmost (factor -1).
 */
package com.luciad.internal.shape;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.optimization.CurveFunction;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 *  Function returning the latitude of a point, multiplied by a factor.
 */
class LatitudeScaler extends CurveFunction {

  private final double factor;

  public LatitudeScaler(ILcdArc aDelegate, Ellipsoid aEllipsoid, double latitude) {
    super(aDelegate, aEllipsoid);
    factor = latitude;
  }

  @Override
  public double evaluate(GeodesicPoint aGeodesicPoint) {
    return factor * aGeodesicPoint.getY();
  }
}
