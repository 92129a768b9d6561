/*
 * Declares the irradiance unit type, whose only instance is watt per square meter. The private
 * constructor passes the IRRADIANCE measure type, a shared measure name and a linear conversion
 * built from the factor and offset on to TLinUnit.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class TLinIrradianceUnit extends TLinUnit {
  private static final String irradianceName = "irradiance watt per square meter";

  public static final TLinIrradianceUnit WATT_PER_SQUARE_METER = new TLinIrradianceUnit("irradiance watt per square meter", "W/m2", 1, 0);

  /**
   * Builds a new array on each call, so a caller that changes the returned array does not affect
   * other callers.
   */
  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        WATT_PER_SQUARE_METER
    };
  }

  private TLinIrradianceUnit(String aName, String aShortName, double aFactor, double aOffset) {
    super(aName, aShortName, TLinMeasureTypeCode.IRRADIANCE, irradianceName, getLinearConversion(aFactor, aOffset));
  }

}
