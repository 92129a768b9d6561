package com.luciad.view.lightspeed.geometry;

import com.luciad.shape.ILcdPoint;

/**
 * A sample of an arc band at a position, together with its width and scale factors.
 *
 */
class ArcBandSample {

  /**
   * Immutable value holder for a sampled position, with the band width and the X and Y scale
   * factors at that position.
   */
  private final ILcdPoint point;
  private final double width;
  private final double scaleX;
  private final double scaleY;

  ArcBandSample(ILcdPoint point, double width, double scaleX, double scaleY) {
    this.point = point;
    this.width = width;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  public ILcdPoint getPoint() {
    return point;
  }

  public double getWidth() {
    return width;
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }
}
