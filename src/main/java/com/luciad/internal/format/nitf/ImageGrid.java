/*
 * Immutable pixel-to-model mapping: the model position of the image's top-left corner and the
 * model size of one pixel along each axis, as ModelBuilder builds it.
 */
package com.luciad.internal.format.nitf;

final class ImageGrid {
  private final double originX;
  private final double originY;
  private final double scaleX;
  private final double scaleY;

  public ImageGrid(double originX, double originY, double scaleX, double scaleY) {
    this.originX = originX;
    this.originY = originY;
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  public double getOriginX() {
    return originX;
  }

  public double getOriginY() {
    return originY;
  }

  public double getScaleX() {
    return scaleX;
  }

  public double getScaleY() {
    return scaleY;
  }
}
