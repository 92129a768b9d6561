/*
 * Defines angular velocity units on top of TLinUnit. Each one is built with radians per second as
 * the named base unit and a conversion factor with zero offset.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

public class TLinAngleVelocityUnit extends TLinUnit {

  private static final String DEGREE_SYMBOL      = "\u00B0";
  private static final String RADIANS_NAME       = "Radians/Second";
  public static final TLinAngleVelocityUnit RADIANS_S  = new TLinAngleVelocityUnit(RADIANS_NAME, "rad/s", 1);
  /**
   * The factor π/180 is the number of radians in one degree, so one degree per second is about
   * 0.01745 radians per second.
   */
  public static final TLinAngleVelocityUnit DEGREE_S   = new TLinAngleVelocityUnit("Degrees/Second", DEGREE_SYMBOL + "/s", Math.PI / 180.0);

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{
        RADIANS_S,
        DEGREE_S,
    };
  }

  private TLinAngleVelocityUnit(String aName, String aShortName, double aFactor) {
    super(aName, aShortName, TLinMeasureTypeCode.ANGLE_VELOCITY, RADIANS_NAME, getLinearConversion(aFactor, 0));
  }
}
