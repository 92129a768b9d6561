/*
 * Defines the area density unit type, with kilogram per square meter as its only unit and as the
 * base unit named by NAME.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class TLinAreaDensityUnit extends TLinUnit {

  private static final String NAME = "area density";

  public static final TLinAreaDensityUnit KILOGRAM_PER_SQUARE_METER         = new TLinAreaDensityUnit(NAME, "kg/m2", 1.0, 0.0);

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        KILOGRAM_PER_SQUARE_METER
    };
  }

  /**
   * Both the factor and the offset are passed on to getLinearConversion.
   */
  private TLinAreaDensityUnit(String aName, String aShortName, double aFactor, double aOffset) {
    super(aName, aShortName, TLinMeasureTypeCode.AREA_DENSITY, NAME, getLinearConversion(aFactor, aOffset));
  }
}
