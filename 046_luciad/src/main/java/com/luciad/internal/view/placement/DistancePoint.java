package com.luciad.internal.view.placement;

import com.luciad.shape.Point2;

/**
 * One point carrying only a distance, which isDraped reports. No offsets are present, so both
 * offset flags are false.
 */
class DistancePoint implements PointSource {

  private final Point2 point;
  private final double distance;
  private final Point2 anchor;

  /**
   * source is returned by getPointAt and point by getPoint, for any index.
   */
  DistancePoint(Point2 source, Point2 point, double distance) {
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
    // The distance goes out through getDoubleAt.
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
  public Point2 getPointAt(int index) {
    return anchor;
  }

  @Override
  public int getPointCount() {
    return 1;
  }

  @Override
  public Point2 getPoint(int i) throws IndexOutOfBoundsException {
    return point;
  }

}
