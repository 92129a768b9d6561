/*
 * Defines a single irradiance unit, watts per square metre, under the irradiance quantity kind,
 * with its own name as base and a linear conversion of factor 1.0, offset 0.0.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class IrradianceUnit extends MeasurementUnit {

  public static ILcdISO19103UnitOfMeasure[] getInstances() {
    // Returns a new array each time.
    return new ILcdISO19103UnitOfMeasure[]{INSTANCE};
  }

  private IrradianceUnit(String aName, String aIdentifier, double aConversionQuality,
                                  double aOffset) {
    super(aName, aIdentifier, QuantityKind.IRRADIANCE, NAME,
          MeasurementUnit.linearConversion(aConversionQuality, aOffset));
  }

  private static final String NAME = "irradiance watt per square meter";

  public static final IrradianceUnit INSTANCE = new IrradianceUnit(
          NAME, "W/m2", 1.0, 0.0);

}
