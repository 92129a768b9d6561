package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geodesy.ILinRealFunction;
import com.luciad.internal.geodesy.TLinForwardAzimuthUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Angular residual, in degrees, for a point on the circle at bearing x. It is zero when the center
 * and fPoint appear 90 degrees apart from that point, which is the tangency condition.
 */
class TangentFunction implements ILinRealFunction {
  /**
   * Geodesy used for the computations
   */
  ILcdEllipsoid geodesy;
  /**
   * Center of the circle
   */
  ILcdPoint center;
  /**
   * Radius of turn
   */
  double radius;
  /**
   * Point through which the tangent passes
   */
  ILcdPoint fPoint;
  /**
   * Last computed point on the circle
   */
  TLcdLonLatPoint tmpPoint = new TLcdLonLatPoint();
  /**
   * Last distance evaluated for the function
   */
  double lastParameter = Double.NaN;
  /**
   * Last residual
   */
  double lastResidual = Double.NaN;

  @Override
  public double eval(double x) {
    // Compute point from center
    geodesy.geodesicPointSFCT(center, radius, TLinForwardAzimuthUtil.normalizeForwardAzimuth(x), tmpPoint);
    // Takes the angle between the bearings to the center and to fPoint, folds it around 180
    // degrees, then subtracts 90. A tangent point gives 0.
    double delta = Math.abs(TLinForwardAzimuthUtil.normalizeForwardAzimuth(geodesy.forwardAzimuth2D(tmpPoint, center) * (180.0 / Math.PI) - geodesy.forwardAzimuth2D(tmpPoint, fPoint) * (180.0 / Math.PI)) - 180.0) - 90.0;
    // Cache the results
    lastParameter = x;
    lastResidual = delta;
    // Return delta from end
    return delta;
  }
}
