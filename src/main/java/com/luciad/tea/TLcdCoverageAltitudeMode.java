/*
 * Names the reference surface that an altitude is measured from, as a closed set of constants. The
 * constructor is private, so only the five instances declared here exist, and callers compare
 * modes by identity. toString gives each constant's own name for display.
 */
package com.luciad.tea;

/**
 * The terrain-analysis module's altitude mode, written from what the Lucy terrain analysis add-ons
 * call: tells what an altitude is measured from.
 */
public final class TLcdCoverageAltitudeMode {

  /** The altitude is measured from the terrain below the point. */
  public static final TLcdCoverageAltitudeMode ABOVE_GROUND_LEVEL = new TLcdCoverageAltitudeMode("ABOVE_GROUND_LEVEL");
  /** The altitude is measured from mean sea level. */
  public static final TLcdCoverageAltitudeMode AMSL = new TLcdCoverageAltitudeMode("AMSL");
  /** The altitude is measured from the ellipsoid. */
  public static final TLcdCoverageAltitudeMode ABOVE_ELLIPSOID = new TLcdCoverageAltitudeMode("ABOVE_ELLIPSOID");
  /** The altitude is measured from the geoid. */
  public static final TLcdCoverageAltitudeMode ABOVE_GEOID = new TLcdCoverageAltitudeMode("ABOVE_GEOID");
  /** The altitude is measured from the object (for instance the terrain altitude of a point) it is given for. */
  public static final TLcdCoverageAltitudeMode ABOVE_OBJECT = new TLcdCoverageAltitudeMode("ABOVE_OBJECT");

  /**
   * The text that toString returns, which equals the name of the constant's field.
   */
  private final String name;

  private TLcdCoverageAltitudeMode(String aName) {
    name = aName;
  }

  public String toString() {
    return name;
  }
}
