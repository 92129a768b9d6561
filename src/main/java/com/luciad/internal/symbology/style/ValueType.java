package com.luciad.internal.symbology.style;

/**
 * The kind of value a StyleDef describes, as returned by its getType.
 */
public enum ValueType {
  /**
   * A range of possible values.
   */
  ENUM,

  /**
   * A double value.
   */
  DOUBLE,

  /**
   * A string value.
   */
  STRING,

  /**
   * A dynamically calculated value.
   */
  CALCULATED,
}
