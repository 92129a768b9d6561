package com.luciad.internal.util;

import com.luciad.util.iso19103.Unit;

public class PressureRateUnit extends MeasurementUnit  {
  private static final String pascalPerSecondName = "Pascal Per Second";

  public static final PressureRateUnit PASCAL_PER_SECOND =  new PressureRateUnit(pascalPerSecondName, "Pa/s", 1);

  public static Unit[] getUnits() {
    // A new array is returned on each call.
    return  new Unit[]{PASCAL_PER_SECOND};
  }

  private  PressureRateUnit(String name, String symbol, double factor) {
    // Pascal per second is the standard unit here, so its factor is 1.
    super(name, symbol, QuantityKind.PRESSURE_VARIATION, pascalPerSecondName, linearConversion(factor,0));
  }
}
