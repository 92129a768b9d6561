/*
 * Stores four doubles set once in the constructor, with no setters.
 */
package com.luciad.internal.view.geometry;

/**
 * Immutable holder of four coordinate values.
 */
public final class Extent {
  private final double coordX;
  private final double coordY;
  private final double coordZ;
  private final double coordW;

  public Extent(double x, double y, double z, double w) {
    this.coordX = x;
    this.coordY = y;
    this.coordZ = z;
    this.coordW = w;
  }

  public double getX() {
    return coordX;
  }

  public double getY() {
    return coordY;
  }

  /**
   * The getters for the third and fourth values use a Coord prefix, unlike getX and getY.
   */
  public double getCoordZ() {
    return coordZ;
  }

  public double getCoordW() {
    return coordW;
  }
}
