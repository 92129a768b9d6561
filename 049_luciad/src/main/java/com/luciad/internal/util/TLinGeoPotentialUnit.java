/*
 * Defines the geopotential units as fixed instances of a linear unit: m2/s2 with factor 1.0 and
 * the geopotential meter with factor 9.80665, both with offset 0. Every instance passes the same
 * base-unit name and the GEOPOTENTIAL measure type to TLinUnit.
 */
package com.luciad.internal.util;

public class TLinGeoPotentialUnit extends TLinUnit {
  ///////////////////////////////////////////////////////////////////////////////
  // static members
  ///////////////////////////////////////////////////////////////////////////////
  private static final String unitName = "gepotential square meter per second";

  public static final TLinGeoPotentialUnit SQUARE_METER_PER_SQUARE_SECOND = new TLinGeoPotentialUnit(unitName, "m2/s2", 1.0, 0);
  public static final TLinGeoPotentialUnit GEOPOTENTIAL_METER = new TLinGeoPotentialUnit("geopotential meter", "gpm", 9.80665, 0);

  /**
   * Declared after the two constants, so static initialization has already created both instances
   * and the array holds no nulls.
   */
  private static TLinGeoPotentialUnit[] units = new TLinGeoPotentialUnit[]{
          SQUARE_METER_PER_SQUARE_SECOND,
          GEOPOTENTIAL_METER
  };

  /**
   * Returns all the available geopotential units.
   */
  public static TLinGeoPotentialUnit[] getAllUnits() {
    // Hands back the shared static array itself, so writing into it changes what every later
    // caller sees.
    return units;
  }

  /**
   * Private, so the two constants are the only instances; the factor and offset go to
   * getLinearConversion.
   */
  private TLinGeoPotentialUnit(String aName, String aShortName, double aFactor, double aOffset) {
    super(aName, aShortName, TLinMeasureTypeCode.GEOPOTENTIAL, unitName, getLinearConversion(aFactor, aOffset));
  }
}
