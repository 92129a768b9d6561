/*
 * Defines the acceleration unit type, with meter per second squared as its only unit and as the
 * base unit named by NAME.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class TLinAccelerationUnit extends TLinUnit {

  private static final String NAME = "Meter/Second2";

  /**
   * A factor of 1.0 with zero offset makes this unit the base unit itself.
   */
  public static final TLinAccelerationUnit MS2         = new TLinAccelerationUnit(NAME, "m/s2", 1.0);

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        MS2
    };
  }

  private TLinAccelerationUnit(String aName, String aShortName, double aFactor) {
    super(aName, aShortName, TLinMeasureTypeCode.ACCELERATION, NAME, getLinearConversion(aFactor, 0));
  }

}
