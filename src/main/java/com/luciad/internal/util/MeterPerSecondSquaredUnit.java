/*
 * Defines the acceleration unit metres per second squared, which names itself as base; unlike the
 * other single-unit classes, its constructor takes no offset and passes zero.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class MeterPerSecondSquaredUnit extends MeasurementUnit {

  public static ILcdISO19103UnitOfMeasure[] getInstances() {
    // A new array is made per call.
    return new ILcdISO19103UnitOfMeasure[]{INSTANCE};
  }

  private MeterPerSecondSquaredUnit(String aName, String aIdentifier, double aConversionQuality) {
    super(aName, aIdentifier, QuantityKind.ACCELERATION, NAME,
          MeasurementUnit.linearConversion(aConversionQuality, 0));
  }

  private static final String NAME = "Meter/Second2";

  public static final MeterPerSecondSquaredUnit INSTANCE = new MeterPerSecondSquaredUnit(
          NAME, "m/s2", 1.0);

}
