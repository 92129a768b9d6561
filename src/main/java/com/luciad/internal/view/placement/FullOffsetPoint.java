/*
 * Single-point source carrying both offsets and a distance, so isEditable, isClosedRing and
 * isDraped are all true. PathCandidate sets the same flags when its primary offsets, secondary
 * offsets and primary distances are present. Every accessor ignores its index.
 */
package com.luciad.internal.view.placement;

import com.luciad.shape.ILcdPoint;

class FullOffsetPoint implements PointSource {

  private final ILcdPoint point;
  private final float offsetX;
  private final double distance;
  private final float offsetY;
  private final ILcdPoint anchor;

  /**
   * The arguments are anchor, point, x offset, y offset and distance, in that order. Swapping the
   * two floats swaps what getHeightAt and getWidthAt return.
   */
  FullOffsetPoint(ILcdPoint source, ILcdPoint point, float xOffs, float yOffs, double distance) {
    this.anchor = source;
    this.point = point;
    this.offsetX = xOffs;
    this.distance = distance;
    this.offsetY = yOffs;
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
    return true;
  }

  /**
   * Reports the x offset; the y offset comes back from getWidthAt.
   */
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
