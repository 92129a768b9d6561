/*
 * Stores a fixed array of coordinates that is read back by index, with no check on how many there
 * are.
 */
package com.luciad.ogc.ows.model;

/**
 * A position given by its coordinates, in the axis order of its reference (longitude first for
 * WGS 84 bounding boxes).
 */
public class TLcdOWSPosition {

  private final double[] coordinates;

  public TLcdOWSPosition(double... aCoordinates) {
    // Cloning the varargs array keeps later writes to the caller's array from changing this
    // position.
    coordinates = aCoordinates.clone();
  }

  public int getCoordinateCount() {
    return coordinates.length;
  }

  public double getCoordinate(int aIndex) {
    return coordinates[aIndex];
  }
}
