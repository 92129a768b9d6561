package com.luciad.internal.view.labeling;

/**
 * This class represents the bounds of a placement for a single label.
 */
public class LabelPlacement {

  private static final int KIND_NONE = 0;
  private static final int KIND_ONE = 1;
  private static final int KIND_TWO = 2;
  private static final int KIND_THREE = 3;
  private static final int KIND_FOUR = 4;

  private final double minX;
  private final double minY;
  private final double maxX;
  private final double maxY;

  /**
   * The index of this placement.
   */
  final int index;

  /**
   * Values are stored as given; nothing checks that the minimum is not above the maximum.
   */
  LabelPlacement(double minX, double minY, double maxX, double maxY, int aIndex) {
    this.minX = minX;
    this.minY = minY;
    this.maxX = maxX;
    this.maxY = maxY;
    this.index = aIndex;
  }

  /**
   * Returns the X-coordinate of this label placement.
   * @return the X-coordinate.
   */
  public double getX() {
    // The placement's X is its minimum X, the left edge of the bounds.
    return minX;
  }

  /**
   * Returns the Y-coordinate of this label placement.
   * @return the Y-coordinate.
   */
  public double getY() {
    // The placement's Y is its minimum Y.
    return minY;
  }

  /**
   * Returns the maximum X-coordinate of this label placement.
   * @return the maximum X-coordinate.
   */
  public double getMaxX() {
    return maxX;
  }

  /**
   * Returns the maximum Y-coordinate of this label placement.
   * @return the maximum Y-coordinate.
   */
  public double getMaxY() {
    return maxY;
  }

}
