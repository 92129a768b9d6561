/*
 * Names the earth model used in line-of-sight computations as a closed set of constants. The
 * constructor is private, so no other instances exist, modes compare by identity, and toString
 * returns the name.
 */
package com.luciad.tea;

/**
 * The terrain-analysis module's representation of the earth in line-of-sight computations, written
 * from what the Lucy terrain analysis add-ons call.
 */
public final class TLcdEarthRepresentationMode {

  /**
   * The earth is a sphere with a fixed radius (the mean radius of the earth, scaled by the
   * refraction factor of the propagation function).
   */
  public static final TLcdEarthRepresentationMode SPHERICAL_FIXED_RADIUS = new TLcdEarthRepresentationMode("SPHERICAL_FIXED_RADIUS");

  private final String name;

  private TLcdEarthRepresentationMode(String aName) {
    name = aName;
  }

  public String toString() {
    return name;
  }
}
