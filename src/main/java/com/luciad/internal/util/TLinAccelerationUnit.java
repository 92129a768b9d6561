/*
 * Defines meters per second squared as the only acceleration unit, with factor 1 against the base
 * unit of the same name; the private constructor leaves MS2 the only instance.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Class representing an acceleration unit.
 */
public class TLinAccelerationUnit extends TLinUnit {
  public static final TLinAccelerationUnit MS2 = new TLinAccelerationUnit("Meter/Second2", "m/s2", 1);

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{MS2};
  }

  private TLinAccelerationUnit(String aName, String aShortName, double aFactor) {
    super(aName, aShortName, TLinMeasureTypeCode.ACCELERATION, "Meter/Second2", getLinearConversion(aFactor, 0));
  }
}
