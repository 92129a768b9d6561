/*
 * Pairs a source point, kept as the anchor, with a second point and one distance. Of the three
 * flags only isDraped is true, which matches that only a distance is present. getDoubleAt returns
 * that distance for any index.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

class DistancePoint implements PointSource {

  private final ILcdPoint point;
  private final double distance;
  private final ILcdPoint anchor;

  /**
   * The first argument becomes the anchor returned by getPointAt, and the second is what getPoint
   * returns.
   */
  DistancePoint(ILcdPoint source, ILcdPoint point, double distance) {
    this.anchor = source;
    this.point = point;
    this.distance = distance;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isClosedRing() {
    return false;
  }

  @Override
  public boolean isDraped() {
    return true;
  }

  @Override
  public float getHeightAt(int idx) {
    return 0f;
  }

  @Override
  public float getWidthAt(int idx) {
    return 0f;
  }

  @Override
  public double getDoubleAt(int idx) {
    return distance;
  }

  @Override
  public boolean isSorted() {
    return false;
  }

  @Override
  public double getXAt(int idx) {
    return 0;
  }

  @Override
  public double getYAt(int idx) {
    return 0;
  }

  @Override
  public ILcdPoint getPointAt(int index) {
    return anchor;
  }

  @Override
  public int getPointCount() {
    return 1;
  }

  @Override
  public ILcdPoint getPoint(int i) throws IndexOutOfBoundsException {
    return point;
  }

}
