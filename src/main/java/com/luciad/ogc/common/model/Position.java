/*
 * Immutable coordinate pair kept exactly as given, with no axis reordering; toString joins the two
 * with one space, e.g. 52.5 and 4.25 print 52.5 4.25.
 */
package com.luciad.ogc.common.model;

/**
 * A position given by two coordinates, in the axis order of its coordinate reference system (for
 * EPSG:4326 that is latitude first).
 */
public class Position {

  private final double x;
  private final double y;

  public Position(double aX, double aY) {
    x = aX;
    y = aY;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  @Override
  public String toString() {
    return x + " " + y;
  }
}
