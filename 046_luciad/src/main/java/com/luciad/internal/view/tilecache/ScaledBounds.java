package com.luciad.internal.view.tilecache;

import com.luciad.shape.ViewBounds;

/**
 * Utility class to wrap view bounds and the scale used to calculate them.
 */
public class ScaledBounds {
  /**
   * Valid only for the scale stored alongside; callers compare it before reuse.
   */
  private final ViewBounds bounds;
  private final double scale;

  public ScaledBounds(ViewBounds bounds, double scale) {
    this.bounds = bounds;
    this.scale = scale;
  }

  public ViewBounds getBounds() {
    return bounds;
  }

  public double getScale() {
    return scale;
  }
}
