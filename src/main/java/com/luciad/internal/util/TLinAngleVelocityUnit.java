/*
 * Defines radians per second and degrees per second as angular velocity units relative to the base
 * unit Radians/Second; degrees use π/180, the number of radians in one degree. getAllUnits builds
 * a new array on each call, so callers may change it freely.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * Class representing an angular velocity unit.
 */
public class TLinAngleVelocityUnit extends TLinUnit {
  public static final TLinAngleVelocityUnit RADIANS_S = new TLinAngleVelocityUnit("Radians/Second", "rad/s", 1.0);
  public static final TLinAngleVelocityUnit DEGREE_S = new TLinAngleVelocityUnit("Degrees/Second", "\u00b0/s", Math.PI / 180.0);

  public static ILcdISO19103UnitOfMeasure[] getAllUnits() {
    return new ILcdISO19103UnitOfMeasure[]{RADIANS_S, DEGREE_S};
  }

  private TLinAngleVelocityUnit(String aName, String aShortName, double aFactor) {
    super(aName, aShortName, TLinMeasureTypeCode.ANGULAR_VELOCITY, "Radians/Second", getLinearConversion(aFactor, 0));
  }
}
