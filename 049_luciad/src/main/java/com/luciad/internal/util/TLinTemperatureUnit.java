/*
 * Defines kelvin and Celsius as temperature units with linear conversions to kelvin, the standard
 * unit, and exposes both through one array used for registration.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;

public class TLinTemperatureUnit extends TLinUnit {

  private static final String degreeSymbol = "\u00b0"; //degree symbol
  private static final String kelvinName = "kelvin";

  public static final TLinTemperatureUnit K = new TLinTemperatureUnit(kelvinName, "K", 1d, 0d);
  /**
   * Offset 273.15 with factor 1 maps 20 Celsius to 20 * 1 + 273.15 = 293.15 kelvin, and back
   * through (293.15 - 273.15) / 1 = 20.
   */
  public static final TLinTemperatureUnit C = new TLinTemperatureUnit("celsius", degreeSymbol + "C", 1d, 273.15);

  /**
   * Returns all instances of TLinTemperatureUnit as an array
   * @return all instances of TLinTemperatureUnit as an array
   */
  public static TLinTemperatureUnit[] getAllUnits() {
    return allUnits;
  }

  private static TLinTemperatureUnit[] allUnits = {
      K,
      C
  };

  private TLinTemperatureUnit(String aName, String aShortName, double aFactor, double aOffset) {
    super(aName, aShortName, TLcdISO19103MeasureTypeCodeExtension.TEMPERATURE, kelvinName, getLinearConversion(aFactor, aOffset));
  }
}
