/*
 * Pairs a source point with a second point and carries no offsets or distance. The source is kept
 * as the anchor for getPointAt, and the second point is returned by getPoint. All three flags are
 * false and every numeric accessor returns zero. Indices are ignored, since getPointCount is 1.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

class PlainPoint implements PointSource {

  private final ILcdPoint point;
  private final ILcdPoint anchor;

  /**
   * The first argument is the anchor; passing the points in the other order swaps what getPointAt
   * and getPoint return.
   */
  PlainPoint(ILcdPoint source, ILcdPoint point) {
    this.anchor = source;
    this.point = point;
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
    return false;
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
