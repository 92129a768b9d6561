package com.luciad.internal.view.placement;

import com.luciad.shape.Point2;

/**
 * Pairs a base point with a scale that applyTranslation uses to lift the point when the vertical
 * scale is not 1.
 */
public class ScaledLocation {

  private final float scale;
  private final Point2 basePoint;

  public ScaledLocation(float aScale, Point2 aBasePoint) {
    scale = aScale;
    basePoint = aBasePoint;
  }

  public Point2 getBasePoint() {
    return basePoint;
  }

  public float getScale() {
    return scale;
  }

}
