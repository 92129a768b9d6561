package com.luciad.util.measure;

/**
 * Chooses when MeasureLabels puts the unit's measure type name before a label.
 */
public enum UnitDisplayMode {
  /**
   * Never display the measure type of the unit of measure.
   */
  NEVER,
  /**
   * Display the measure type when it is ambiguous: when units with the same symbol or the same base unit have different measure types.
   */
  AUTO,
  /**
   * Always display the measure type of units of measure that have a base unit.
   */
  ALWAYS
}
