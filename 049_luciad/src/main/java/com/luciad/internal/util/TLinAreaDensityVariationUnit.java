/*
 * Defines the area density variation unit type, with kilogram per square meter per second as its
 * only unit and as the base unit named by NAME.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class TLinAreaDensityVariationUnit extends TLinUnit {

  private static final String NAME = "area density variation";

  public static final TLinAreaDensityVariationUnit KILOGRAM_PER_SQUARE_METER_PER_SECOND         = new TLinAreaDensityVariationUnit(NAME, "kg/m2s", 1.0, 0.0);

  /**
   * Each call builds a new array, so a caller may change it without affecting other callers.
   */
  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        KILOGRAM_PER_SQUARE_METER_PER_SECOND
    };
  }

  private TLinAreaDensityVariationUnit(String aName, String aShortName, double aFactor, double aOffset) {
    super(aName, aShortName, TLinMeasureTypeCode.AREA_DENSITY_VARIATION, NAME, getLinearConversion(aFactor, aOffset));
  }
}
