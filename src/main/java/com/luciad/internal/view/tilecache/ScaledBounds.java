package com.luciad.internal.view.tilecache;

import com.luciad.shape.ILcdBounds;

/**
 * Utility class to wrap view bounds and the scale used to calculate them.
 */
public class ScaledBounds {
  /**
   * Valid only for the scale stored alongside; callers compare it before reuse.
   */
  private final ILcdBounds bounds;
  private final double scale;

  public ScaledBounds(ILcdBounds bounds, double scale) {
    this.bounds = bounds;
    this.scale = scale;
  }

  public ILcdBounds getBounds() {
    return bounds;
  }

  public double getScale() {
    return scale;
  }
}
