package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geodesy.ILinRealFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Residual in meters for a circle center found by moving x meters from startPoint along bearing.
 * It is zero when the circle's distance to endPoint matches offset, with the radius added or
 * subtracted depending on reverse.
 */
class CircleCenterFunction implements ILinRealFunction {
  /*
   * Inputs
   */
  /**
   * Geodesy used for the computations
   */
  ILcdEllipsoid geodesy;
  /**
   * Start point we should end up at
   */
  ILcdPoint startPoint;
  /**
   * Bearing of backwards leg
   */
  double bearing;
  /**
   * Location of a turn that the final bearing should skim
   */
  ILcdPoint endPoint;
  /**
   * Offset of starting point of leg to turn termination point
   */
  double offset;
  /**
   * Radius of turn
   */
  double radius;
  /**
   * Whether the turn circle is clockwise
   */
  boolean clockwise;
  /**
   * Whether the turn parameter should be reversed
   */
  boolean reverse;

  /*
   * Outputs
   */
  /**
   * Last distance evaluated for the function
   */
  double lastParameter = Double.NaN;

  /**
   * Last residual
   */
  double lastResidual = Double.NaN;
  /**
   * Last turn center point
   */
  TLcdLonLatPoint centerPoint = new TLcdLonLatPoint();
  /**
   * Temporary point for inner solver steps.
   */
  private TLcdLonLatPoint tmpPoint = new TLcdLonLatPoint();

  @Override
  public double eval(double x) {
    // Compute point from start point, traveling x meters along the bearing
    geodesy.geodesicPointSFCT(startPoint, x, bearing, tmpPoint);
    // Bearing back toward the start. The center lies 90 degrees to the right of it for clockwise
    // turns, and to the left otherwise.
    double turnAngle = geodesy.forwardAzimuth2D(tmpPoint, startPoint) * (180.0 / Math.PI);
    // Compute the turn center perpendicular to the bearing back to the start point
    geodesy.geodesicPointSFCT(tmpPoint, radius, turnAngle + (clockwise ? 90 : -90), centerPoint);
    // Reverse subtracts the radius and normal mode adds it, so the sign decides which side of the
    // circle touches the offset distance.
    double delta = reverse ? geodesy.geodesicDistance(centerPoint, endPoint) - offset - radius
                           : geodesy.geodesicDistance(centerPoint, endPoint) - offset + radius;
    // Cache the results
    lastParameter = x;
    lastResidual = delta;
    // Return delta from end
    return delta;
  }
}
