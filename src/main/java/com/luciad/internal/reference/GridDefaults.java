/*
 * Groups default grid parameters as public constants; the private constructor blocks
 * instantiation, so the values are read only statically.
 */
package com.luciad.internal.reference;

/**
 * Grid default attributes.
 * <p/>
 */
public final class GridDefaults {
  /**
   * Hidden constructor.
   */
  private GridDefaults() {
  }

  public static final double FALSE_EASTING = 2000000;

  public static final double FALSE_NORTHING = 2000000;

  public static final double SCALE = 0.994;

  public static final double UNIT_OF_MEASURE = 1.0;

  public static final double ROTATION = 0.;
}
