package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

/**
 * <p>Module-internal class for temperature units.</p>
 */
public class TLinTemperatureUnit extends TLinUnit {

  /**
   * The unit for temperatures on the Kelvin scale.
   */
  public static final TLinTemperatureUnit K =
      new TLinTemperatureUnit("kelvin", "K", 1, 0);

  /**
   * The unit for temperatures on the Celsius scale.
   */
  public static final TLinTemperatureUnit C =
      new TLinTemperatureUnit("celsius", "\u00b0C", 1, 273.15);

  /**
   * Returns an array with all the units available in this class.
   *
   * @return An array with all the units available in this class.
   */
  public static TLinTemperatureUnit[] getAllUnits() {
    // Every call returns the same array, so changes to it are shared. ALL_UNITS must stay declared
    // after K and C, or static initialisation fills it with nulls.
    return ALL_UNITS;
  }

  /**
   * Array containing all temperature units.
   */
  private static TLinTemperatureUnit[] ALL_UNITS =
      {
          K,
          C,
      };

  /**
   * Creates a new TLinTemperatureUnit.
   */
  private TLinTemperatureUnit(String aName,
                              String aShortName,
                              double aFactor,
                              double aOffset) {
    // All temperature units convert to kelvin. Celsius differs from kelvin only by the 273.15
    // offset, with a factor of 1.
    super(aName,
          aShortName,
          TLcdISO19103MeasureTypeCodeExtension.TEMPERATURE,
          "kelvin",
          getLinearConversion(aFactor, aOffset));
  }
}
