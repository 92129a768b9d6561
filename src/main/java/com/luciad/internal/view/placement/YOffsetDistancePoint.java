/*
 * Single-point source with a y offset and a distance. isClosedRing and isDraped are true and
 * isEditable is false. getWidthAt returns the offset and getDoubleAt returns the distance, for any
 * index.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

class YOffsetDistancePoint implements PointSource {

  private final ILcdPoint point;
  private final double distance;
  private final float offsetY;
  private final ILcdPoint anchor;

  /**
   * The float argument named height is stored as the y offset and comes back from getWidthAt, not
   * from getHeightAt, which returns zero.
   */
  YOffsetDistancePoint(ILcdPoint source, ILcdPoint point, float height, double distance) {
    this.anchor = source;
    this.point = point;
    this.distance = distance;
    this.offsetY = height;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public boolean isClosedRing() {
    return true;
  }

  @Override
  public boolean isDraped() {
    return true;
  }

  @Override
  public float getHeightAt(int idx) {
    return 0;
  }

  @Override
  public float getWidthAt(int idx) {
    return offsetY;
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

  /**
   * The index is ignored, because this source holds only one point.
   */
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
