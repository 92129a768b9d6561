/*
 * Defines a single area density variation unit, kg/m2s, whose own name is also passed as the base
 * unit name, converted with factor 1.0 and offset 0.0.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class AreaDensityVariationUnit extends MeasurementUnit {

  public static ILcdISO19103UnitOfMeasure[] getInstances() {
    // Each call returns a new one-element array holding the shared INSTANCE.
    return new ILcdISO19103UnitOfMeasure[]{INSTANCE};
  }

  private AreaDensityVariationUnit(String aName, String aIdentifier, double aConversionQuality,
                                      double aOffset) {
    super(aName, aIdentifier, QuantityKind.AREA_DENSITY_VARIATION, NAME,
          MeasurementUnit.linearConversion(aConversionQuality, aOffset));
  }

  private static final String NAME = "area density variation";

  public static final AreaDensityVariationUnit INSTANCE = new AreaDensityVariationUnit(
          NAME, "kg/m2s", 1.0, 0.0);

}
