package com.luciad.internal.lightspeed.view.draping;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ViewBounds;
import com.luciad.util.elevation.ElevationProvider;

/**
 * ElevationProvider that always returns {@code NaN}
 */
class ConstantElevation implements ElevationProvider {

  /**
   * The bounds are only reported. getElevation returns NaN for every point, including points
   * inside the bounds.
   */
  private final ViewBounds bounds;

  public ConstantElevation(ViewBounds aBounds) {
    bounds = aBounds;
  }

  @Override
  public double getElevation(ILcdPoint aPoint2) {
    return Double.NaN;
  }

  public ViewBounds getBounds() {
    return bounds;
  }
}
