/*
 * Names how raster pixels are filled from matrix samples. The constructor is private, so only the
 * constants declared here exist, and toString returns the constant's name.
 */
package com.luciad.tea;

/**
 * The terrain-analysis module's way of filling the pixels of a raster made from a matrix, written
 * from what the Lucy terrain analysis add-ons call.
 */
public final class TLcdCoverageFillMode {

  /** Every pixel takes the value of the matrix cell nearest to it. */
  public static final TLcdCoverageFillMode NEAREST_NEIGHBOR = new TLcdCoverageFillMode("NEAREST_NEIGHBOR");

  private final String name;

  private TLcdCoverageFillMode(String aName) {
    name = aName;
  }

  public String toString() {
    return name;
  }
}
