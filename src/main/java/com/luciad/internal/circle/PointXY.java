/*
 * Holds an immutable pair of double x and y coordinates, fixed at construction.
 */
package com.luciad.internal.circle;

public class PointXY {
  private final double x;
  private final double y;

  public PointXY(double x, double y) {
    this.x = x;
    this.y = y;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }
}
