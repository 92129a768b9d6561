/*
 * Single-point source with an x offset and a y offset but no distance, so isEditable and
 * isClosedRing are true and isDraped is false. getHeightAt returns the x offset and getWidthAt
 * returns the y offset, both for any index.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

class XYOffsetPoint implements PointSource {

  private final ILcdPoint point;
  private final float offsetX;
  private final float offsetY;
  private final ILcdPoint anchor;

  /**
   * The arguments run anchor, point, x offset, y offset. The anchor is what getPointAt returns,
   * and the point is what getPoint returns.
   */
  XYOffsetPoint(ILcdPoint source, ILcdPoint point, float xOffs, float yOffs) {
    this.point = point;
    this.offsetX = xOffs;
    this.offsetY = yOffs;
    this.anchor = source;
  }

  @Override
  public boolean isEditable() {
    return true;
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
    return offsetX;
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
