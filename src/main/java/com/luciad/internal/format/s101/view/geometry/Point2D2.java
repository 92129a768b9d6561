/*
 * Immutable x and y pair; equals and hashCode are not overridden, so two instances compare by
 * identity.
 */
package com.luciad.internal.format.s101.view.geometry;

public final class Point2D2 {
  private final double x;
  private final double y;

  public Point2D2(double x, double y) {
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
