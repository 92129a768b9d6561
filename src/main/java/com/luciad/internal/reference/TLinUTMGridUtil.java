package com.luciad.internal.reference;

/**
 * Utility class for UTM grids.
 *
 */

public final class TLinUTMGridUtil {

  /**
   * Standard UTM value: the central meridian has easting 500000, which keeps eastings within a
   * zone positive.
   */
  public final static double FALSE_EASTING = 500000.0;

  /**
   * The false northing to be used for the nothern hemisphere.
   */
  public final static double FALSE_NORTHING_NORTHERN_HEMISPHERE = 0.0;

  /**
   * The false northing to be used for the southern hemisphere.
   */
  public final static double FALSE_NORTHING_SOUTHERN_HEMISPHERE = 10000000.0;

  /**
   * Scale to use for the UTM grid.
   */
  public final static double SCALE = 0.9996;

  /**
   * Unit of measure to use, in meters.
   */
  public final static double UNIT_OF_MEASURE = 1.0;

  /**
   * Rotation angle between grid north and geographic north.
   */
  public final static double ROTATION = 0.;

  /**
   * Holds only constants, so it is never instantiated.
   */
  private TLinUTMGridUtil() {
  }

}
