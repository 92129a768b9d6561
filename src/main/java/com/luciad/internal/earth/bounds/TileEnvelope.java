package com.luciad.internal.earth.bounds;

/**
 * Contains two coordinate pairs defining the minimum and maximum corners of a finite, axis-aligned rectangle.
 */
public class TileEnvelope {
  private final double minX;
  private final double minY;
  private final double maxX;
  private final double maxY;

  /**
   * Creates a new envelope with the given coordinates.
   *
   * @param aMinX the minimum x value.
   * @param aMinY the minimum y value.
   * @param aMaxX the maximum x value.
   * @param aMaxY the maximum y value.
   */
  public TileEnvelope(double aMinX, double aMinY, double aMaxX, double aMaxY) {
    // No ordering is enforced: clipEnvelope may pass a minX above maxX for a range across the 180
    // meridian, and an all-zero envelope for no overlap.
    minX = aMinX;
    minY = aMinY;
    maxX = aMaxX;
    maxY = aMaxY;
  }

  /**
   * Returns the minimum x value of this envelope.
   *
   * @return the minimum x value of this envelope.
   */
  public double getMinX() {
    return minX;
  }

  /**
   * Returns the maximum x value of this envelope.
   *
   * @return the maximum x value of this envelope.
   */
  public double getMaxX() {
    return maxX;
  }

  /**
   * Returns the minimum y value of this envelope.
   *
   * @return the minimum y value of this envelope.
   */
  public double getMinY() {
    return minY;
  }

  /**
   * Returns the maximum y value of this envelope.
   *
   * @return the maximum y value of this envelope.
   */
  public double getMaxY() {
    return maxY;
  }

  @Override
  public String toString() {
    return "[(" + minX + "," + minY + "), (" + maxX + "," + maxY + ")]";
  }
}
