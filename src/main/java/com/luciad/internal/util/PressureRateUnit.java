/*
 * Defines the single pressure-rate unit, pascal per second, whose own name is also its standard
 * unit name, hence factor 1.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class PressureRateUnit extends MeasurementUnit  {
  private static final String pascalPerSecondName = "Pascal Per Second";

  public static final PressureRateUnit PASCAL_PER_SECOND =  new PressureRateUnit(pascalPerSecondName, "Pa/s", 1);

  public static ILcdISO19103UnitOfMeasure[] getUnits() {
    return  new ILcdISO19103UnitOfMeasure[]{PASCAL_PER_SECOND};
  }

  /**
   * Private, so PASCAL_PER_SECOND stays the only instance; getUnits builds a fresh array each
   * call.
   */
  private  PressureRateUnit(String name, String symbol, double factor) {
    super(name, symbol, QuantityKind.PRESSURE_VARIATION, pascalPerSecondName, linearConversion(factor,0));
  }
}
