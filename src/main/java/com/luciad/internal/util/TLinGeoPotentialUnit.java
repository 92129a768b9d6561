/*
 * Defines the two fixed geopotential units as constants, each built through a private constructor
 * that tags it with the GEOPOTENTIAL measure type and the square-meter-per-square-second base
 * name, and exposes both through getAllUnits.
 */
package com.luciad.internal.util;

/**
 * A geopotential unit.
 */
public class TLinGeoPotentialUnit extends TLinUnit {

  public static final TLinGeoPotentialUnit SQUARE_METER_PER_SQUARE_SECOND = new TLinGeoPotentialUnit(
      "gepotential square meter per second", "m2/s2", 1., 0.);
  public static final TLinGeoPotentialUnit GEOPOTENTIAL_METER = new TLinGeoPotentialUnit(
      "geopotential meter", "gpm", 9.80665, 0.);

  /**
   * Must stay below both constants: static initializers run in text order, so moving it up would
   * fill the array with nulls.
   */
  private static TLinGeoPotentialUnit[] units = new TLinGeoPotentialUnit[] {
      TLinGeoPotentialUnit.SQUARE_METER_PER_SQUARE_SECOND,
      TLinGeoPotentialUnit.GEOPOTENTIAL_METER
  };

  public static TLinGeoPotentialUnit[] getAllUnits() {
    return units;
  }

  private TLinGeoPotentialUnit(String aName,
                               String aShortName,
                               double aFactor,
                               double aOffset) {
    super(aName, aShortName, TLinMeasureTypeCode.GEOPOTENTIAL, "gepotential square meter per second",
          getLinearConversion(aFactor, aOffset));
  }

}
