/*
 * Single-point source with only a y offset, so isClosedRing is the one true flag. getWidthAt
 * returns the offset for any index, while getHeightAt, getDoubleAt and the x and y accessors
 * return zero.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

class YOffsetPoint implements PointSource {

  private final ILcdPoint point;
  private final float offsetY;
  private final ILcdPoint anchor;

  /**
   * The arguments are anchor, point and y offset. The anchor is what getPointAt returns, and the
   * point is what getPoint returns.
   */
  YOffsetPoint(ILcdPoint source, ILcdPoint point, float yOffs) {
    this.anchor = source;
    this.point = point;
    this.offsetY = yOffs;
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
    return false;
  }

  @Override
  public float getHeightAt(int idx) {
    return 0f;
  }

  @Override
  public float getWidthAt(int idx) {
    return offsetY;
  }

  @Override
  public double getDoubleAt(int idx) {
    return 0;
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
