package com.luciad.internal.lightspeed.view.layer;

import com.luciad.shape.ILcdBounds;

/**
 * Utility class to hold transformed bounds and scales to be used together for queries.
 */
public class ScaledBounds {

  /**
   * Bounds in model space. The scales are model units per world unit, and the scaled sizes are the
   * pixel distance in model units.
   */
  public final ILcdBounds bounds;
  public final double scaleX, scaleY;
  public final double scaledWidth, scaledHeight;

  ScaledBounds(ILcdBounds aBounds, double aScaleX, double aScaleY, double aScaledWidth, double aScaledHeight) {
    this.bounds = aBounds;
    this.scaleX = aScaleX;
    this.scaleY = aScaleY;
    this.scaledWidth = aScaledWidth;
    this.scaledHeight = aScaledHeight;
  }
}
