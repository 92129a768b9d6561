/*
 * Declares the single irradiance unit, watts per square meter with factor 1 and offset 0, tagged
 * with the IRRADIANCE measure type and with its own name as the base name.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * A irradiance unit.
 */
public class TLinIrradianceUnit extends TLinUnit {

  public static final TLinIrradianceUnit WATT_PER_SQUARE_METER =
      new TLinIrradianceUnit(
          "irradiance watt per square meter", "W/m2", 1., 0.
      );

  private TLinIrradianceUnit(String aName,
                             String aShortName,
                             double aFactor,
                             double aOffset) {
    super(aName, aShortName, TLinMeasureTypeCode.IRRADIANCE, "irradiance watt per square meter",
          getLinearConversion(aFactor, aOffset));
  }

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    // A new array is built on each call, so callers can modify it without affecting other callers.
    return new ILcdISO19103UnitOfMeasure[]{WATT_PER_SQUARE_METER};
  }

}
