package com.luciad.internal.util;

/**
 * Converts between a unit and a standard unit of measure.
 */
public interface UnitConversion {

  /**
   * Convert a value from the standard unit to this unit.
   *
   * @param iValue the value expressed in the standard unit
   * @return a value expressed in this unit
   */
  double fromStandard(double iValue);

  /**
   * Converts a value in this unit to the standard unit.
   *
   * @param iValue a value expressed in this unit
   * @return a value expressed in the standard unit
   */
  double toStandard(double iValue);

}
