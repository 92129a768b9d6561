/*
 * Defines kilograms per square meter as the only area density unit, with factor 1 and offset 0;
 * its name doubles as the base unit name passed to TLinUnit. The private constructor allows no
 * other instances outside this class.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Class representing an area density unit.
 */
public class TLinAreaDensityUnit extends TLinUnit {
  public static final TLinAreaDensityUnit KILOGRAM_PER_SQUARE_METER = new TLinAreaDensityUnit("area density", "kg/m2", 1.0, 0);

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{KILOGRAM_PER_SQUARE_METER};
  }

  private TLinAreaDensityUnit(String aName, String aShortName, double aFactor, double aOffset) {
    super(aName, aShortName, TLinMeasureTypeCode.AREA_DENSITY, "area density", getLinearConversion(aFactor, aOffset));
  }
}
