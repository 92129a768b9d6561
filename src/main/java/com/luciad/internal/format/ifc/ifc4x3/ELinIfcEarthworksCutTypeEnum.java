/*
 * Earthworks cut kinds; its TRENCH is a separate constant from the distribution chamber TRENCH, so
 * the two never compare equal.
 */
package com.luciad.internal.format.ifc.ifc4x3;

public enum ELinIfcEarthworksCutTypeEnum {
  BASE_EXCAVATION,
  CUT,
  DREDGING,
  EXCAVATION,
  OVEREXCAVATION,
  PAVEMENTMILLING,
  STEPEXCAVATION,
  TOPSOILREMOVAL,
  TRENCH,
  USERDEFINED,
  NOTDEFINED
}
