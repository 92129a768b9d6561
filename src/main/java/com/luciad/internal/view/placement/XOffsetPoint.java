/*
 * Single-point source with only an x offset, so isEditable is the one true flag. getHeightAt
 * returns the offset for any index, while getWidthAt, getDoubleAt and the x and y accessors return
 * zero.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

class XOffsetPoint implements PointSource {

  private final ILcdPoint point;
  private final float offsetX;
  private final ILcdPoint anchor;

  /**
   * The argument order is source, point, offset; the source becomes the anchor returned by
   * getPointAt.
   */
  XOffsetPoint(ILcdPoint source, ILcdPoint point, float offset) {
    this.point = point;
    this.offsetX = offset;
    this.anchor = source;
  }

  @Override
  public boolean isEditable() {
    return true;
  }

  @Override
  public boolean isClosedRing() {
    return false;
  }

  @Override
  public boolean isDraped() {
    return false;
  }

  /**
   * The x offset is reported through the height accessor, the same mapping FullOffsetPoint uses.
   */
  @Override
  public float getHeightAt(int idx) {
    return offsetX;
  }

  @Override
  public float getWidthAt(int idx) {
    return 0;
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
