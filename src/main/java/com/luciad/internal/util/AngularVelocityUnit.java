/*
 * Defines two angular velocity units tied by zero-offset linear conversions to radians per second,
 * whose name each passes as base.
 */
package com.luciad.internal.util;

import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

/**
 * A measurement unit for specifying angular velocity
 */
public class AngularVelocityUnit extends MeasurementUnit {

  private static final String DEGREE_SYMBOL = "°";

  private static final String RADIANS_PER_SECOND_NAME = "Radians/Second";

  public static ILcdISO19103UnitOfMeasure[] getInstances() {
    // Builds a new array per call, so callers may change it without touching the constants.
    return new ILcdISO19103UnitOfMeasure[]{RADIANS_PER_SECOND, DEGREES_PER_SECOND};
  }

  public static final AngularVelocityUnit RADIANS_PER_SECOND =
          new AngularVelocityUnit(RADIANS_PER_SECOND_NAME, "rad/s", 1e0);

  /**
   * π/180 is the number of radians in one degree.
   */
  public static final AngularVelocityUnit DEGREES_PER_SECOND =
          new AngularVelocityUnit("Degrees/Second", "°/s", Math.PI / 180);

  private AngularVelocityUnit(String aName, String aIdentifier, double aConversionFactor) {
    super(aName, aIdentifier, QuantityKind.ANGULAR_VELOCITY,
          RADIANS_PER_SECOND_NAME, MeasurementUnit.linearConversion(aConversionFactor, 0));
  }
}
