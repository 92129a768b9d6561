package com.luciad.internal.util;

/**
 * <p/>
 * Defines measurement units in the geopotential domain.
 */
public class GeopotentialUnit extends MeasurementUnit {

  //-----------------------------
  // Static Unit instances
  //-----------------------------

  //-- Metric Units

  /**
   * The SI unit for geopotential
   */
  public static final GeopotentialUnit GEOPOTENTIAL_M2_S2 = new GeopotentialUnit("gepotential square meter per second", "m2/s2", 1D, 0D);

  //-- Non-SI Units

  /**
   * The geopotential meter
   */
  public static final GeopotentialUnit GEOPOTENTIAL_METER = new GeopotentialUnit("geopotential meter", "gpm", 9.80665D, 0D);

  /**
   * The name of the geopotential unit.
   */
  private static final String LONG_NAME = "gepotential square meter per second";

  /**
   * Unit constructor
   *
   * @param aName       Long name of the unit, e.g. "Meter"
   * @param aSymbolName Preferred abbreviation of the measurement unit, e.g. "m"
   * @param aToBase     The conversion factor to the base unit.
   * @param aOffset     An offset parameter used by some transformations.
   */
  private GeopotentialUnit(String aName, String aSymbolName, double aToBase, double aOffset) {
    // Every unit shares the same long name and quantity kind. Only the factor to the base unit and
    // the offset differ between units.
    super(aName, aSymbolName, QuantityKind.GEOPOTENTIAL, LONG_NAME, linearConversion(aToBase, aOffset));
  }

  /**
   * Returns a list of all known units of this measurement type.
   *
   * @return a list of all known units.
   */
  public static GeopotentialUnit[] values() {
    // This returns the shared array itself rather than a copy, so callers must not modify it.
    return ALL_VALUES;
  }

  /**
   * All known units of this measurement type.
   */
  private static GeopotentialUnit[] ALL_VALUES = new GeopotentialUnit[]{
      //metric
      GEOPOTENTIAL_M2_S2,

      //non-SI
      GEOPOTENTIAL_METER
  };
}
