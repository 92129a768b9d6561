/*
 * Pairs a base point with a scale; PlacementMatrix moves the point along its up vector by
 * (exaggeration - 1) * scale, and not at all when the scale is 0.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

public class ScaledLocation {

  private final float scale;
  private final ILcdPoint basePoint;

  public ScaledLocation(float aScale, ILcdPoint aBasePoint) {
    scale = aScale;
    basePoint = aBasePoint;
  }

  public ILcdPoint getBasePoint() {
    return basePoint;
  }

  public float getScale() {
    return scale;
  }

}
