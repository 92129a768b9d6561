/*
 * Defines kilograms per square meter per second as the only area density variation unit, with
 * factor 1 and offset 0 and its name reused as the base unit name. getAllUnits returns a fresh
 * one-element array on each call.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Class representing an area density variation unit.
 */
public class TLinAreaDensityVariationUnit extends TLinUnit {
  public static final TLinAreaDensityVariationUnit KILOGRAM_PER_SQUARE_METER_PER_SECOND = new TLinAreaDensityVariationUnit("area density variation", "kg/m2s", 1.0, 0);

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{KILOGRAM_PER_SQUARE_METER_PER_SECOND};
  }

  private TLinAreaDensityVariationUnit(String aName, String aShortName, double aFactor, double aOffset) {
    super(aName, aShortName, TLinMeasureTypeCode.AREA_DENSITY_VARIATION, "area density variation", getLinearConversion(aFactor, aOffset));
  }
}
