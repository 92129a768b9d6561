/*
 * The sixteen decimal SI prefixes from atto to exa, each a power of ten applied to a unit name.
 */
package com.luciad.internal.format.ifc.ifc2x3;

/**
 * Generated from the IFC 4.3 schema.
 */
public enum ELinIfcSIPrefix {
  /**
   * Order is alphabetical, not by magnitude, so ordinal() cannot be used to compare prefix size.
   */
  ATTO,
  CENTI,
  DECA,
  DECI,
  EXA,
  FEMTO,
  GIGA,
  HECTO,
  KILO,
  MEGA,
  MICRO,
  MILLI,
  NANO,
  PETA,
  PICO,
  TERA
}
