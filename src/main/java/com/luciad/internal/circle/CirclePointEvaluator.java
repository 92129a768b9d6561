/*
 * Maps an azimuth in degrees to the longitude of the point at the given radius from a fixed
 * center, so a minimizer can search for a circle's extreme longitude.
 */
package com.luciad.internal.circle;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.geodesic.Point3D;

class CirclePointEvaluator implements DoubleFunction {
  private final ILcdPoint center;
  private final double radius;
  private final Ellipsoid geodesy;
  /**
   * Overwritten on every eval call instead of allocating a new point each time.
   */
  private final ILcd3DEditablePoint scratchPoint = new Point3D();

  public CirclePointEvaluator(ILcdPoint center, double radius, Ellipsoid geodesy) {
    this.center = center;
    this.radius = radius;
    this.geodesy = geodesy;
  }

  @Override
  public double eval(double clockAngleDegrees) {
    geodesy.pointAt(center, radius, clockAngleDegrees, scratchPoint);
    return scratchPoint.getX();
  }
}
