/*
 * Defines a single area density unit, kilograms per square metre, which passes its own name as the
 * base unit name, with factor 1 and offset 0.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class AreaDensityUnit extends MeasurementUnit {

  public static ILcdISO19103UnitOfMeasure[] getInstances() {
    // A fresh array per call keeps callers from altering shared state.
    return new ILcdISO19103UnitOfMeasure[]{INSTANCE};
  }

  private AreaDensityUnit(String aName, String aIdentifier, double aConversionQuality,
                                  double aOffset) {
    super(aName, aIdentifier, QuantityKind.AREA_DENSITY, NAME,
          MeasurementUnit.linearConversion(aConversionQuality, aOffset));
  }

  private static final String NAME = "area density";

  public static final AreaDensityUnit INSTANCE = new AreaDensityUnit(
          NAME, "kg/m2", 1.0, 0.0);

}
