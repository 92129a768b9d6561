package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geodesy.ILinRealFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Residual in meters for a candidate arc point x meters from the center along the bisector. It is
 * zero when the leg from startPoint to that point passes exactly one radius from the center.
 */
class ArcDistanceFunction implements ILinRealFunction {
  /*
   * Input
   */
  /**
   * Starting point to find opening angle
   */
  ILcdPoint startPoint;
  /**
   * Arc Center
   */
  ILcdPoint arcCenter;
  /**
   * Angle to bisect
   */
  double arcBearing;
  /**
   * Radius of turn
   */
  double arcRadius;
  /**
   * Geodesy to use
   */
  ILcdEllipsoid geodesy;

  /*
   * Output
   */

  /**
   * Last computed arc point
   */
  TLcdLonLatPoint arcPoint = new TLcdLonLatPoint();
  /*
   * Working variables
   */

  /**
   * Temporary variables for computation
   */
  private TLcdLonLatPoint tmpPoint = new TLcdLonLatPoint();
  /**
   * Last distance evaluated for the function
   */
  double lastParameter = Double.NaN;

  @Override
  public double eval(double x) {
    // Compute arc point and store for later
    geodesy.geodesicPointSFCT(arcCenter, x, arcBearing, arcPoint);

    // Compute the distance between the arc center and the leg from start to arc point
    double closestIntersectionDistancePro = TLcdEllipsoidUtil.closestPointOnGeodesic(startPoint, arcPoint, arcCenter, geodesy, 0.0, 1.0, tmpPoint);

    // Difference with the turn radius
    double delta = closestIntersectionDistancePro - arcRadius;
    // Cache last parameter
    lastParameter = x;
    // Return delta from end
    return delta;
  }
}
