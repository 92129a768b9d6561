/*
 * Single-point source with an x offset and a distance. isEditable and isDraped are true and
 * isClosedRing is false, in step with which values are present, like PathCandidate's flags.
 * getHeightAt returns the offset and getDoubleAt returns the distance, for any index; the rest
 * return zero.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

class XOffsetDistancePoint implements PointSource {

  private final ILcdPoint point;
  private final float offsetX;
  private final double distance;
  private final ILcdPoint anchor;

  /**
   * The first argument is the anchor for getPointAt, and the second is the point returned by
   * getPoint.
   */
  XOffsetDistancePoint(ILcdPoint source, ILcdPoint point, float offset, double distance) {
    this.anchor = source;
    this.point = point;
    this.offsetX = offset;
    this.distance = distance;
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
    return true;
  }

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
